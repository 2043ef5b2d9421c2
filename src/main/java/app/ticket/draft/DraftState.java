/*
 * Holds an editable copy of a message draft and records whether any part of it was changed. The
 * constructor reads the current user id, the ticket's secret flag and its member list through
 * Koin. It then seeds five observable properties with the draft's text, deadline, attachment ids,
 * member ids and secret flag; with no draft they start empty, zero or false. Each setter goes
 * through its property, whose afterChange compares old and new values and sets changed only when
 * they differ, so writing the same value back is not a change. Id arrays are kept sorted so that
 * equal sets compare equal with Arrays.equals.
 */
package app.ticket.draft;

import app.message.data.MessageStore;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;

import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.Ticket;
import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.collections.ArraysKt;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class DraftState {
    /**
     * Shared Koin access and attachment mapping, used by the constructor before the instance is
     * complete.
     */
    public static final Companion mapper = new Companion(null);
    /**
     * Becomes true on the first setter call that differs from the stored value; seeding the
     * properties in the constructor does not set it.
     */
    public boolean changed;
    public final long currentUserId;
    public final ReadWriteProperty newAttachmentsDelegate;
    public final ReadWriteProperty newContactsDelegate;
    public final ReadWriteProperty newDeadlineDelegate;
    public final ReadWriteProperty newIsCryptDelegate;
    public final ReadWriteProperty newTextDelegate;
    /**
     * Sorted ids of the ticket's members other than the current user; empty without a draft.
     */
    public final long[] memberIds;
    /**
     * False when there is no draft or its ticket is not found.
     */
    public final boolean secret;

    /**
     * Index order is fixed: 0 text, 1 deadline, 2 attachments, 3 contacts, 4 crypt flag. Each
     * accessor must pass the index of its own property.
     */
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(DraftState.class), "newText", "getNewText()Ljava/lang/String;"), new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(DraftState.class), "newDeadline", "getNewDeadline()J"), new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(DraftState.class), "newAttachments", "getNewAttachments()[J"), new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(DraftState.class), "newContacts", "getNewContacts()[J"), new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(DraftState.class), "newIsCrypt", "getNewIsCrypt()Z")};

    /** The draft's deadline when the state was made. */
    public final long deadline;

    /** The preview attachments' ids chosen now. */
    public long[] newPreviews = new long[0];

    public DraftState(MessageDraft draft) {
        super();
        this.currentUserId = ((MessageStore) mapper.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getCurrentUserId();
        long ticketId = 0L;
        Ticket ticket;
        if (draft != null) {
            DatabaseService dbService = (DatabaseService) mapper.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
            ticket = dbService.findTicketById(draft.getTicketId());
        } else {
            ticket = null;
        }

        this.secret = ticket != null ? ticket.isSecret() : false;

        if (draft != null) {
            ticketId = draft.getTicketId();
        }

        long[] memberIdsNew = new long[0];
        if (draft != null) {
            long currentUserId = ((MessageStore) mapper.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getCurrentUserId();
            Iterable memberships = KoinHolder.getMembershipRepository(mapper).findActualMembershipsByTicketId(ticketId);
            Collection<Long> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(memberships, 10));
            Iterator iterator = memberships.iterator();
            while (iterator.hasNext()) {
                Membership membership = (Membership) iterator.next();
                destination.add(membership.getUserId());
            }
            List<Long> otherMemberIds = new ArrayList<>();
            for (Long userId : destination) {
                // The boxed id is unboxed for this comparison, so ids are compared by value.
                // Example: members 7, 3 and 5 with current user 5 give [3, 7].
                if (userId != currentUserId) {
                    otherMemberIds.add(userId);
                }
            }
            // Sorting lets the contacts property compare arrays regardless of membership order.
            memberIdsNew = ArraysKt.sortedArray(CollectionsKt.toLongArray(otherMemberIds));
        }

        this.memberIds = memberIdsNew;
        String messageText = draft != null ? draft.getMessage() : null;

        // A null draft or message starts the text as an empty string.
        this.newTextDelegate = new ObservableProperty<String>(Objects.toString(messageText, "")) {
            @Override
            public void afterChange(KProperty<?> property, String oldValue, String newValue) {
                if (!Intrinsics.areEqual(oldValue, newValue)) {
                    DraftState.this.changed = true;
                }

            }
        };

        // The same starting deadline is kept in the deadline field, since the property may be
        // changed later.
        long deadline = draft == null ? 0L : draft.getAlarmDate();
        this.newDeadlineDelegate = new ObservableProperty<Long>(deadline) {
            @Override
            public void afterChange(KProperty<?> property, Long oldValue, Long newValue) {
                if (oldValue.longValue() != newValue.longValue()) {
                    DraftState.this.changed = true;
                }

            }
        };

        List attachments = draft != null ? draft.getAttachments() : null;
        if (attachments == null) {
            attachments = (List) EmptyList.INSTANCE;
        }

        // Stored ids are sorted by toAttachmentIds, so setNewAttachments only matches them when
        // given the same ids in ascending order.
        this.newAttachmentsDelegate = new ObservableProperty<long[]>(mapper.toAttachmentIds(attachments)) {
            @Override
            public void afterChange(KProperty<?> property, long[] oldValue, long[] newValue) {
                if (!Arrays.equals(oldValue, newValue)) {
                    DraftState.this.changed = true;
                }

            }
        };

        this.newContactsDelegate = new ObservableProperty<long[]>(this.memberIds) {
            @Override
            public void afterChange(KProperty<?> property, long[] oldValue, long[] newValue) {
                // сравниваем без текущего пользователя
                List<Long> otherIds = new ArrayList<>();
                // The new array has the current user removed and is sorted before comparing, so
                // adding the user or reordering ids is not a change. Example: old [3, 7], new [7,
                // 5, 3], current user 5 gives filtered [3, 7], which equals old. The property
                // still stores the array as passed, and that array becomes the old value next
                // time.
                int length = newValue.length;

                for (int index = 0; index < length; ++index) {
                    long id = newValue[index];
                    if (id != DraftState.this.currentUserId) {
                        otherIds.add(id);
                    }
                }

                if (!Arrays.equals(oldValue, ArraysKt.sortedArray(CollectionsKt.toLongArray(otherIds)))) {
                    DraftState.this.changed = true;
                }

            }
        };

        // The crypt flag starts from the ticket's secret flag.
        this.newIsCryptDelegate = new ObservableProperty<Boolean>(this.secret) {
            @Override
            public void afterChange(KProperty<?> property, Boolean oldValue, Boolean newValue) {
                if (oldValue.booleanValue() != newValue.booleanValue()) {
                    DraftState.this.changed = true;
                }

            }
        };
        this.deadline = deadline;
    }

    public final String getNewText2() {
        return getNewText();
    }

    /**
     * Setting the same deadline again leaves changed as it is.
     */
    public final void setDeadline(long alarmDate) {
        this.newDeadlineDelegate.setValue(this, delegatedProperties[1], alarmDate);
    }

    public final void setNewPreviews(long[] previewIds) {
        // Previews are not a delegated property, so the check is done here. The comparison is
        // order-sensitive, and a null array differs from the empty start value.
        if (!java.util.Arrays.equals(this.newPreviews, previewIds)) {
            this.changed = true;
        }
        this.newPreviews = previewIds;
    }

    public final String getNewText() {
        return (String) this.newTextDelegate.getValue(this, delegatedProperties[0]);
    }

    /**
     * Throws on null before the property is touched.
     */
    public final void setNewAttachments(long[] attachmentIds) {
        Intrinsics.checkNotNullParameter(attachmentIds, "<set-?>");
        this.newAttachmentsDelegate.setValue(this, delegatedProperties[2], attachmentIds);
    }

    public final void setNewContacts(long[] contactIds) {
        Intrinsics.checkNotNullParameter(contactIds, "<set-?>");
        this.newContactsDelegate.setValue(this, delegatedProperties[3], contactIds);
    }

    public final void setNewIsCrypt(boolean isCrypt) {
        this.newIsCryptDelegate.setValue(this, delegatedProperties[4], Boolean.valueOf(isCrypt));
    }

    public final void setNewText(String text) {
        Intrinsics.checkNotNullParameter(text, "<set-?>");
        this.newTextDelegate.setValue(this, delegatedProperties[0], text);
    }

    public static final class Companion implements KoinComponent {
        public Companion(DefaultConstructorMarker marker) {
        }

        @Override
        public Koin getKoin() {
            return KoinJavaComponent.getKoin();
        }

        /**
         * Maps each attachment to its id and sorts ascending. Example: ids 9, 2 and 4 give [2, 4,
         * 9]; an empty list gives an empty array.
         */
        public final long[] toAttachmentIds(List<? extends UploadingAttachment> attachments) {
            Intrinsics.checkNotNullParameter(attachments, "attachments");
            Collection<Long> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(attachments, 10));
            Iterator<? extends UploadingAttachment> iterator = attachments.iterator();

            while (iterator.hasNext()) {
                ids.add(iterator.next().getId());
            }

            return ArraysKt.sortedArray(CollectionsKt.toLongArray(ids));
        }
    }
}
