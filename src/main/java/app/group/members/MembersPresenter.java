/*
 * Drives a screen for editing a group's member list: it preselects the current members, tracks the
 * user's toggles, and on save sends each net change to the view as addMember or removeMember.
 * memberIds holds the ids shown as selected and is mirrored into the adapter's selectedContacts
 * map, while pendingChanges holds only toggles that differ from the starting state, keyed by
 * contact id. The delegate button is visible exactly when pendingChanges is non-empty, and
 * clearPending finishes the screen once it empties. Group deletion events arrive through EventBus,
 * so the presenter registers itself in its constructor.
 */
package app.group.members;

import android.util.LongSparseArray;
import kotlin.collections.CollectionsKt;

import androidx.recyclerview.widget.RecyclerView;

import app.contacts.chips.AbstractContactsPresenter;
import app.contacts.chips.ContactsScreen;
import app.contacts.chips.GroupContactsView;
import app.ui.contacts.ContactsAdapter;
import app.ui.contract.ResourceProvider;
import app.ui.chat.Finishable;
import app.ui.list.FilterableItem;
import loadingevents.OnGroupDeleted;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.talnefen.messenger.activity.contacts.ContactsView;
import org.talnefen.messenger.database.database.Contact;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

/**
 * Реализация контроллера экрана с изменением списка участников диалога
 */
public final class MembersPresenter extends AbstractContactsPresenter implements MembersEventListener {

    public final ActionBarController host;

    public final MembersView contacts2;
    public AdapterParams options;

    /**
     * Net unsaved toggles, where true means add and false means remove; a toggle back to a
     * contact's prior state deletes the entry instead of storing the opposite value.
     */
    public final HashMap<Long, Boolean> pendingChanges;
    /**
     * Ids currently marked selected, in insertion order; selectContact appends without checking
     * for duplicates.
     */
    public final List<Long> memberIds;
    /**
     * Accepts any contact only while the members view reports it is editing.
     */
    public final FilterableItem.FilterChecker selectionListener;


    @Override
    public GroupContactsView getGroupView() {
        return this.contacts2;
    }

    @Override
    public ContactsScreen getView() {
        return this.host;
    }

    @Override
    public AdapterParams getAdapterParams() {
        return this.options;
    }

    /**
     * Builds a fresh map from memberIds on each call, so writes to the returned array do not
     * change the presenter's selection.
     */
    @Override
    public LongSparseArray<Boolean> getSelectionMap() {
        LongSparseArray<Boolean> array = new LongSparseArray<>();
        for (long id : this.memberIds) array.put(id, true);
        return array;
    }

    @Override
    public ResourceProvider getResourceProvider() {
        return this.contacts2;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    /**
     * Sets up the view wrapper, adapter options, state and EventBus registration, then sets the
     * titles and preselects the existing group members.
     */
    public MembersPresenter(ActionBarController host) {
        super(host);
        this.host = host;
        this.contacts2 = new MembersController(this);
        this.options = new AbstractContactsPresenter.AdapterParams(false, false, false, false, false, 28);
        this.pendingChanges = new HashMap<>();
        this.memberIds = new ArrayList<>();
        this.selectionListener = new FilterableItem.FilterChecker() {
            @Override
            public boolean accepts(long contactId) {
                MembersView view = MembersPresenter.this.contacts2;
                // areEqual compares against Boolean.TRUE, so a null view yields false instead of
                // throwing.
                return Intrinsics.areEqual(view == null?null:Boolean.valueOf(view.isEditing()), Boolean.TRUE);
            }
        };

        // EventBus throws when the same subscriber registers twice, so registration is guarded.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        String updateMembersText = this.translate("update_members");
        final ContactsView view1 = (ContactsView) host;
        view1.setScreenTitle(updateMembersText);
        view1.showMessage(this.translate("update_members"));
        view1.setTitle(this.translate("addToGroup"));

        List<Contact> groupMembers = ((MembersController) this.contacts2).getGroupMembers();
        // A null member list is treated as empty, so no contact is preselected.
        if (groupMembers == null) {
            groupMembers = (List<Contact>) (List) EmptyList.INSTANCE;
        }
        for (Contact item : groupMembers) {
            long currentUserId = item.getId();
            ResourceProvider provider = this.contacts2;
            Long userId = provider == null ? null : provider.getTimestamp2();
            // The member whose id equals getTimestamp2 gets no selection or chip; when that value
            // is null every member is included.
            if (userId == null || currentUserId != userId) {
                this.selectContact(item);
                this.addChip(item, new ContactItemMapper(this));
            }
        }
        ArrayList<Long> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(groupMembers, 10));
        Iterator<Contact> iterator = groupMembers.iterator();

        while (iterator.hasNext()) {
            long id = iterator.next().getId();
            ids.add(id);
        }
        CollectionsKt.toLongArray(ids);

    }

    /**
     * Событие завершения текущей ссесии редактирования
     */
    @Override
    public void onAddClicked() {
        // A refresh runnable is posted to the UI thread before the changes are sent; the loop
        // below runs on the calling thread.
        final ContactsScreen view = this.host;
        if (view != null) {
            view.runOnUiThread((new MembersRefreshRunnable(this)));
        }

        // Each pending entry becomes one addMember or removeMember call; entries are not removed
        // here, so they stay in pendingChanges until clearPending drops them.
        Iterator<Map.Entry<Long, Boolean>> entrySetIterator = this.pendingChanges.entrySet().iterator();

        while (entrySetIterator.hasNext()) {
            Map.Entry<Long, Boolean> entry = entrySetIterator.next();
            long contactId = ((Number) entry.getKey()).longValue();
            boolean selected = entry.getValue();
            ResourceProvider provider = this.contacts2;
            Long userId = provider == null ? null : provider.getTimestamp2();
            // The id equal to getTimestamp2 is never sent, as in the constructor, and a null
            // contacts2 skips the entry.
            if (userId == null || contactId != userId) {
                if (selected) {
                    MembersView contacts2 = this.contacts2;
                    if (contacts2 == null) {
                        continue;
                    }
                    contacts2.addMember(contactId);
                } else {
                    MembersView contacts2 = this.contacts2;
                    if (contacts2 == null) {
                        continue;
                    }
                    contacts2.removeMember(contactId);
                }
            }
        }
    }

    /**
     * Records a toggle against the starting state. Example: with 7 absent, setPending(7, true)
     * stores 7→true; a later setPending(7, false) sees a different value and removes 7, leaving no
     * change; calling setPending(7, true) while 7→true is stored does nothing.
     */
    public final void setPending(long contactId, boolean newVal) {
        if (!this.pendingChanges.containsKey(contactId)) {
            this.pendingChanges.put(contactId, newVal);
        } else if (!Intrinsics.areEqual(newVal, this.pendingChanges.get(contactId))) {
            this.pendingChanges.remove(contactId);
        }
    }

    /**
     * Вызывается при нажатии пользователем на кнопку выбора контакта
     * @param contact выбранный контакт
     */
    @Override
    public void onContactSelected(Contact contact) {
        Intrinsics.checkNotNullParameter(contact, "contact");
        // Without an adapter, or when the contact is not in visibleContacts (indexOf relies on
        // Contact equality), the tap is ignored.
        if (this.adapter == null) return;
        int contactPosition = this.adapter.visibleContacts.indexOf(contact);
        if (contactPosition == -1) return;
        final long contactId1 = this.adapter.visibleContacts.get(contactPosition).getId();
        // The visible row's selected flag decides the direction: selected rows are unselected and
        // lose their chip, others are selected and gain one.
        if (this.adapter.visibleContacts.get(contactPosition).selected) {
            this.unselectContact(contactId1);
            this.removeChipByContactId(contactId1);
            this.setPending(contactId1, false);
        } else {
            this.selectContact(contact);
            this.addChip(contact, new ContactItemMapper(this));
            this.setPending(contactId1, true);
        }
        // The action bar is refreshed after setPending so the delegate button reflects the new
        // pending count, and only the tapped row is redrawn.
        this.updateActionBar();
        final RecyclerView.Adapter recyclerAdapter = this.adapter;
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyItemChanged(contactPosition);
        }
    }

    @Override
    public void onMemberRemoved(long memberId) {
        // A confirmed removal clears its pending entry, which finishes the screen once nothing is
        // pending.
        this.clearPending(memberId);
    }

    /**
     * Подготавливает контакты к отображению и отмечает уже выбранных участников
     * @param contactList список контактов
     */
    @Override
    public void onContactsSelected(List<Contact> contactList) {
        Intrinsics.checkNotNullParameter(contactList, "contacts");

        for (Contact contact : contactList) {
            contact.selectable = true;
            contact.swipeable = false;
            // Every contact is made selectable and non-swipeable, and is checked only if its id is
            // in memberIds, so a reloaded list keeps the current selection.
            contact.selected = this.memberIds.contains(contact.getId());
        }

        GroupContactsView groupContactsView = this.contacts2;
        // Without a view the group id falls back to 0 for mergeContacts.
        long groupId = groupContactsView == null?0L:groupContactsView.getGroupId();
        this.mergeContacts(contactList, groupId);
        this.notifyAdapterChanged();
    }

    @Override
    public final void finalize() {
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onUserIdChanged(long userId) {
        // Handled as a deselection of that id: memberIds, the chip and the pending state are
        // updated, then the whole list is redrawn.
        this.unselectContact(userId);
        this.removeChipByContactId(userId);
        this.setPending(userId, false);
        this.updateActionBar();
        final RecyclerView.Adapter recyclerAdapter = this.adapter;
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    public final void selectContact(Contact contact) {
        long id = contact.getId();
        this.memberIds.add(id);
        ContactsAdapter contactsAdapter = this.adapter;
        if (contactsAdapter != null) {
            // The adapter map is updated alongside memberIds so that rows render the same
            // selection.
            contactsAdapter.selectedContacts.put(id, true);
        }
    }

    public final void unselectContact(long id) {
        // The long argument is boxed, so this removes the first matching id value, not an element
        // at an index.
        this.memberIds.remove(id);
        ContactsAdapter contactsAdapter = this.adapter;
        if (contactsAdapter != null) {
            // An explicit false is stored instead of deleting the key.
            contactsAdapter.selectedContacts.put(id, false);
        }
    }

    public final void updateActionBar() {
        // Shows the delegate button when any pending change exists and hides it otherwise.
        if (this.pendingChanges.keySet().size() > 0) {
            ActionBarController host1 = this.host;
            if (host1 != null) {
                host1.showDelegateButton();
            }
        } else {
            ActionBarController host1 = this.host;
            if (host1 != null) {
                host1.hideDelegateButton();
            }
        }
    }

    @Subscribe
    public final void onNewMessage(OnGroupDeleted event) {
        Intrinsics.checkNotNullParameter(event, "event");
        long groupId = event.groupId;
        GroupContactsView groupView = this.contacts2;
        Long timestamp = groupView == null?null:Long.valueOf(groupView.getGroupId());
        // Events for other groups, or those arriving while the view has no group, are ignored; a
        // match posts RemovedMemberNotifier to the UI thread.
        if (timestamp == null || groupId != timestamp.longValue()) return;
        final ContactsScreen view = this.host;
        if (view != null) {
            view.runOnUiThread(new RemovedMemberNotifier(this));
        }
    }

    @Override
    public void onGroupError(long groupId, int code) {
        // Only codes that isGroupError accepts lead to clearPending, keyed by the given groupId.
        if (isGroupError(code)) {
            this.clearPending(groupId);
        }
    }

    @Override
    public void onGroupUpdateError(long groupId, int code) {
        if (isGroupError(code)) {
            this.clearPending(groupId);
        }
    }

    /**
     * Drops the entry if it is present; whenever the map is empty afterwards, including when it
     * was empty already, the host screen is finished.
     */
    public final void clearPending(long contactId) {
        this.pendingChanges.remove(contactId);
        if (this.pendingChanges.size() == 0) {
            Finishable view = this.host;
            if (view != null) {
                view.finishScreen();
            }

        }
    }

    /**
     * True only for codes in the inclusive range 4002 to 4006; any other code, including 0, gives
     * false.
     */
    public final boolean isGroupError(int error) {
        return error == 4002 ||
                error == 4003 ||
                error == 4004 ||
                error == 4005 ||
                error == 4006;
    }
}
