/*
 * Persists the state of one ticket draft through services looked up from Koin: the meta record,
 * the ticket row, memberships, messages, draft text, the draft key and the send deadline. Every
 * query and write keys on -groupId. reloadMembers builds currentMeta and writes the meta, the
 * ticket and the current user's membership. setSecret reads currentMeta and asserts it is
 * non-null, so reloadMembers must run first. secretActive starts from computeSecretFlag at
 * construction, is recomputed by clearSelection, and is overwritten by setSecret. reloadMembers
 * and setSecret both copy it into the stored meta and ticket.
 */
package app.chat.draft;

import app.contacts.chips.GroupMembersPresenter;
import org.koin.java.KoinJavaComponent;
import app.di.KoinHolder;

import java.util.ArrayList;
import java.util.List;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.Ticket;
import org.talnefen.messenger.database.database.UploadingAttachment;

import app.settings2.AppSettings;
import app.data.repository.DraftRepository;
import app.data.repository.MetaRepository;
import app.message.data.MessageStore;
import app.messaging.sender.DeadlineScheduler;
import app.permission.PermissionRequester;
import app.mentions.MessageFormatter;
import app.crypto.CryptoService;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import org.koin.core.KoinComponent;

// Draft composition state for one ticket; the ticket id is the negated group id.
public final class TicketDraftPresenter extends GroupMembersPresenter
        implements TicketMembersModel, KoinComponent {

    /**
     * Stays null until reloadMembers assigns it; setSecret updates this same object before storing
     * it again.
     */
    public Meta currentMeta;
    /**
     * Read once at construction: true only if CryptoService reports a master password. isEditable
     * returns it and computeSecretFlag requires it.
     */
    public final boolean secretFeatureEnabled = ((CryptoService) KoinJavaComponent.getKoin().get(
            Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).isMasterPasswordSet();
    /**
     * Must stay below secretFeatureEnabled, because field initializers run in textual order;
     * otherwise computeSecretFlag would read that flag as false.
     */
    public boolean secretActive = computeSecretFlag();

    public TicketDraftPresenter(TicketMembersCallbacks view) {
        super(view);
    }

    @Override
    public void addAttachments(String[] messageParts) {
        Intrinsics.checkNotNullParameter(messageParts, "messageParts");
        ArrayList array = new ArrayList(messageParts.length);
        int partIndex = 0;
        for (String messageText : messageParts) {
            int index = partIndex + 1;
            // Adding the part index gives each part in one call its own timestamp; three parts at
            // time T get T, T+1 and T+2. That value becomes the negated message id and the final
            // string field.
            long now = System.currentTimeMillis() + partIndex;
            // The formatter builds the attachment ids from this part's text and the ticket id.
            long[] attachmentIds = CollectionsKt.toLongArray(((MessageFormatter) KoinJavaComponent.getKoin().get(
                    Reflection.getOrCreateKotlinClass(MessageFormatter.class), null, null))
                    .createAttachment(messageText, -groupId).ids);
            // The ids are joined twice with spaces: once through TicketIdFormatter, so ids 5 and 9
            // give "@_5 @_9", and once plain, giving "5 9".
            array.add(new Message(-now, messageText, 0, now, 0L,
                    kotlin.collections.ArraysKt.joinToString(attachmentIds, " ", "", "", -1, "...", TicketIdFormatter.INSTANCE),
                    kotlin.collections.ArraysKt.joinToString(attachmentIds, " ", "", "", -1, "...", null), true, -groupId, getCurrentUserId(), 3, String.valueOf(now)));
            partIndex = index;
        }
        // All parts are inserted in one batch after the loop; an empty input inserts an empty
        // list.
        KoinHolder.getMessageRepository(this).insertMessages(array);
    }

    @Override
    public void addMembership(Membership membership) {
        Intrinsics.checkNotNullParameter(membership, "membership");
        // Inserts only when no membership exists yet for this user and ticket, so an existing row
        // is left as it is.
        if (KoinHolder.getDatabaseService(this).findMembershipByUserIdTicketId(membership.getUserId(), membership.getTicketId()) != null) {
            return;
        }
        ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceMemberships(membership);
    }

    @Override
    public void clearSelection() {
        // Recomputes the flag from the current members and the stored meta, which discards any
        // value that setSecret set earlier.
        secretActive = computeSecretFlag();
    }

    @Override
    public void discardDraft() {
        // Removes the meta, the ticket row and the draft, all under the same ticket id.
        long id = -groupId;
        ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).removeMeta(id);
        ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).removeTickets(Long.valueOf(id));
        ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).removeDraft(id);
    }

    @Override
    public List<UploadingAttachment> getAttachments() {
        return KoinHolder.getUploadingAttachmentRepository(this).findUploadingAttachmentsByTicketId(-groupId);
    }

    @Override
    public List<Contact> getContacts() {
        List<Contact> ticketMembersByTicketId = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findTicketMembersByTicketId(-groupId);
        // Throws if the service returns null, so callers always get a list.
        Intrinsics.checkNotNullExpressionValue(ticketMembersByTicketId, "get<DatabaseService>().findTicketMembersByTicketId(-groupId)");
        return ticketMembersByTicketId;
    }

    @Override
    public MessageDraft getDraft() {
        return ((DraftRepository) getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).getDraft(-groupId);
    }

    @Override
    public List<Membership> getMemberships() {
        return KoinHolder.getDatabaseService(this).findAllMembershipsByTicketId(-groupId);
    }

    @Override
    public long getTicketId() {
        return -groupId;
    }

    @Override
    public long getConversationId() {
        // Unlike getTicketId, this reads the current ticket from settings rather than deriving it
        // from groupId.
        return ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getCurrentTicketId();
    }

    @Override
    public boolean isEditable() {
        return secretFeatureEnabled;
    }

    @Override
    public boolean isLocked() {
        // Reports locked while a deadline is scheduled for this ticket; unlock cancels that
        // deadline.
        return ((DeadlineScheduler) getKoin().get(Reflection.getOrCreateKotlinClass(DeadlineScheduler.class), null, null)).isScheduled(-groupId);
    }

    @Override
    public boolean isSecret() {
        return secretActive;
    }

    @Override
    public void onPermissionsResult(String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        ((PermissionRequester) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(PermissionRequester.class), null, null)).onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    public void release() {
        // Only the view reference is dropped; the services are fetched fresh on each call, so none
        // are held here.
        this.view = null;
    }

    public void removeDraft() {
        ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).removeDraft(-groupId);
    }

    @Override
    public void removeMember(long userId) {
        KoinHolder.getDatabaseService(this).removeMembership(userId, -groupId);
    }

    @Override
    public void reloadMembers() {
        long currentUserId = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getCurrentUserId();
        long currentTimeMillis = System.currentTimeMillis();
        Meta meta = ((MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(-groupId);
        // The status comes from the stored meta, or -2 when there is none. secretActive is written
        // twice, once as a boolean and once as 1 or 0.
        this.currentMeta = new Meta(-groupId, -groupId, groupId, 0L, meta == null ? -2 : meta.getStatusId(), 0L, currentTimeMillis, 0L, 0, false, secretActive, currentUserId, currentUserId, -groupId, -groupId, secretActive ? 1 : 0, -1, 0L);
        MetaRepository metaRepository = (MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null);
        Meta meta2 = currentMeta;
        Intrinsics.checkNotNull(meta2);
        metaRepository.insertMetas(meta2);
        ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).reset();
        // Whether a ticket row exists decides both the key source and whether the sync string
        // below is kept.
        Ticket findTicketById = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findTicketById(-groupId);
        String str = null;
        if (findTicketById == null) {
            // With no ticket row, a key is always generated and saved through saveDraftKey.
            String generateKey = ((CryptoService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).generateRandomKey();
            saveDraftKey(generateKey);
            KoinHolder.logDraftKey("DRAFT_KEY", "CIP_GENERATE_2", currentMeta, findTicketById);
            ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setDraftLog("CIP_GENERATE_2_" + (currentMeta == null ? null : Long.valueOf(currentMeta.getId())));
            str = generateKey;
        } else {
            String key = findTicketById.getKey();
            // A secret ticket without a key gets a fresh one
            if (secretActive && (key == null || key.length() == 0)) {
                key = ((CryptoService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).generateRandomKey();
                saveDraftKey(key);
            }
            // The log label tells this branch apart from the other two key paths, which are
            // labelled _1 and _2.
            KoinHolder.logDraftKey("DRAFT_KEY", "CIP_GENERATE_3", currentMeta, findTicketById);
            ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setDraftLog("CIP_GENERATE_3_" + (currentMeta == null ? null : Long.valueOf(currentMeta.getId())));
            str = key;
        }
        ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceTickets(new Ticket(-groupId, -groupId, groupId, currentUserId, -2, secretActive ? 1 : 0, 0L, str, currentUserId, findTicketById == null ? null : findTicketById.getSyncString(), 0L, false, -1, 0L));
        Meta meta3 = currentMeta;
        // Adds the current user's membership if it is missing; the meta id used here was set to
        // -groupId above.
        if (meta3 != null && KoinHolder.getDatabaseService(this).findMembershipByUserIdTicketId(currentUserId, meta3.getId()) == null) {
            DatabaseService databaseService = (DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null);
            databaseService.insertOrReplaceMemberships(new Membership(currentUserId, meta3.getId()));
        }
    }

    @Override
    public void resetComposer() {
        ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setDraftShouldBeUpdatedFlag(-groupId, System.currentTimeMillis());
    }

    @Override
    public void saveText(String messageText) {
        Intrinsics.checkNotNullParameter(messageText, "messageText");
        MessageDraft draft = ((DraftRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).getDraft(-groupId);
        // An existing sync string is kept; otherwise the current time becomes a new one.
        String syncString = draft == null ? null : draft.getSyncString();
        if (syncString == null) {
            syncString = String.valueOf(System.currentTimeMillis());
        }
        String str = syncString;
        // The alarm date carries over from the stored draft and is 0 when no draft exists.
        long alarmDate = draft == null ? 0L : draft.getAlarmDate();
        // The draft's timestamp is renewed on every save, while its sync string and alarm date
        // stay stable.
        MessageDraft messageDraft = new MessageDraft(-groupId, messageText, System.currentTimeMillis(), str, alarmDate);
        ((DraftRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).saveDraft(messageDraft);
    }

    @Override
    public void sendDraft(MessageDraft messageDraft) {
        Intrinsics.checkNotNullParameter(messageDraft, "messageDraft");
        ((DeadlineScheduler) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DeadlineScheduler.class), null, null)).saveDraft(messageDraft, false);
    }

    @Override
    public void setDraft(MessageDraft draft) {
        Intrinsics.checkNotNullParameter(draft, "draft");
        ((DraftRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).saveDraft(draft);
    }

    @Override
    public void setSecret(boolean enabled) {
        // A null currentMeta is skipped here, but the checkNotNull below then throws, so
        // reloadMembers must have run first.
        Meta meta = currentMeta;
        if (meta != null) {
            meta.setIsSecret(enabled);
        }
        secretActive = enabled;
        MetaRepository metaRepository = (MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null);
        Meta meta2 = currentMeta;
        Intrinsics.checkNotNull(meta2);
        metaRepository.insertMetas(meta2);
        Meta meta3 = currentMeta;
        Intrinsics.checkNotNull(meta3);
        Ticket findTicketById = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findTicketById(meta3.getId());
        if (findTicketById != null) {
            // Turning secret on sets type 1 and generates a key only when the stored one is null
            // or empty. Turning it off sets type 0 and leaves any key in place.
            if (secretActive) {
                findTicketById.setType(1);
                String key = findTicketById.getKey();
                if (key == null || key.length() == 0) {
                    String generateKey = ((CryptoService) getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).generateRandomKey();
                    KoinHolder.logDraftKey("DRAFT_KEY", "CIP_GENERATE_1", currentMeta, findTicketById);
                    ((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).setDraftLog("CIP_GENERATE_1_" + (currentMeta == null ? null : Long.valueOf(currentMeta.getId())));
                    saveDraftKey(generateKey);
                    findTicketById.setKey(generateKey);
                }
            } else {
                findTicketById.setType(0);
            }
            ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceTickets(findTicketById);
        }
    }

    @Override
    public void unlock() {
        ((DeadlineScheduler) getKoin().get(Reflection.getOrCreateKotlinClass(DeadlineScheduler.class), null, null)).cancelDeadline(-groupId);
    }

    // Secret only when the feature is on and every member has a key; an existing meta must be secret too.
    public final boolean computeSecretFlag() {
        // The flag is false unless the feature is on; the loop stops at the first member without a
        // key.
        boolean z = false;
        if (secretFeatureEnabled) {
            List<Contact> findTicketMembersByTicketId = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findTicketMembersByTicketId(-groupId);
            Intrinsics.checkNotNullExpressionValue(findTicketMembersByTicketId, "get<DatabaseService>().findTicketMembersByTicketId(-groupId)");
            List<Contact> list = findTicketMembersByTicketId;
            boolean z2 = false;
            int lastIndex = list.size() - 1;
            // An empty member list skips the loop, so with the feature on, z ends up true.
            if (lastIndex >= 0) {
                int i = 0;
                while (true) {
                    int i2 = i + 1;
                    // With members hasKey=true then false, z2 becomes true at index 1 and the
                    // result is false.
                    if (!list.get(i).getHasKey()) {
                        z2 = true;
                        break;
                    } else if (i2 > lastIndex) {
                        break;
                    } else {
                        i = i2;
                    }
                }
            }
            if (!z2) {
                z = true;
            }
        }
        Meta meta = ((MetaRepository) getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).getMeta(-groupId);
        // Without a stored meta, the member check decides alone; with one, that meta must also be
        // secret.
        return meta == null ? z : z && meta.getIsSecret();
    }

    public final void saveDraftKey(String str) {
        ((MessageStore) getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).updateTitle(-groupId, str);
    }
}
