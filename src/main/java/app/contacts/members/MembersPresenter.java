/*
 * Drives the screen that edits a ticket's member list: current members appear as chips, and
 * additions and removals collect in pendingChanges until add is clicked, when they are sent
 * through the model. Selection is mirrored in selectedMap, in the adapter's selectedContacts and
 * in each Contact's selected flag. pendingChanges holds the net change per user and controls the
 * delegate button. checkMemberState is the gate for removals and for the chip filter: it refuses
 * when the user is not owner, when the target is the current user, or when fewer than two members
 * would remain.
 */
package app.contacts.members;

import android.text.Editable;
import android.util.LongSparseArray;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.event.ChatOpenedSubscriber;
import app.contacts.chips.AbstractContactsPresenter;
import app.contacts.chips.ContactsScreen;
import app.contacts.chips.GroupContactsView;
import app.ui.contacts.ContactsAdapter;
import app.ui.contract.ResourceProvider;
import app.ui.list.FilterableItem;

import com.fenroro.chips.ChipsInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.talnefen.messenger.activity.contacts.ContactsView;
import org.talnefen.messenger.database.database.Contact;

public class MembersPresenter extends AbstractContactsPresenter implements TicketMembersHost {
    /**
     * Cast elsewhere to ContactsScreen, ContactsView, ViewHost and Finishable; most uses check it
     * for null first.
     */
    public final TicketMemberDialogs membersView;
    /**
     * Built from this presenter in the constructor; supplies the members, the owner flag, the
     * current user id, contact lookup and the add and remove calls.
     */
    public final TicketMembersView model;
    public final long groupId;
    /**
     * Copied from the model's secret flag; when true, contacts without a public key cannot be
     * added.
     */
    public final boolean requireKeys;
    public AdapterParams selectionOptions;
    /**
     * Ids currently shown as selected; onContactsSelected reads it to restore the selected flag on
     * reloaded contacts.
     */
    public final LongSparseArray<Boolean> selectedMap;
    /**
     * Net unsaved change per user id: true means add and false means remove. An entry is dropped
     * when a later opposite change cancels it.
     */
    public final HashMap<Long, Boolean> pendingChanges;
    /**
     * Accepts a profile only while checkMemberState returns 0 for it; each chip's FilterableItem
     * gets this instance.
     */
    public final FilterableItem.FilterChecker profileFilter;
    public final ChatOpenedSubscriber syncHelper;
    /**
     * Ids whose request is still in flight; each result callback removes its own id.
     */
    public final PendingContactIds selectedUsers;

    public MembersPresenter(TicketMemberDialogs view) {
        super(view);
        this.membersView = view;
        this.model = new TicketMembersPresenter(this);
        // Ticket id and secret flag are read once here as primitive copies.
        this.groupId = ((TicketMembersPresenter) model).ticketId;
        this.requireKeys = ((TicketMembersPresenter) model).secret;
        this.selectionOptions = new AdapterParams(requireKeys, false, false, false, false, 28);
        this.selectedMap = new LongSparseArray<>();
        this.pendingChanges = new HashMap<>();
        this.profileFilter = new FilterableItem.FilterChecker() {
            @Override
            public boolean accepts(long profileId) {
                return MembersPresenter.this.checkMemberState(profileId) == 0;
            }
        };
        this.syncHelper = new ChatOpenedSubscriber(view, groupId);
        // Paired with unregister() in onDestroy.
        this.syncHelper.register();
        ContactsView contactsView = (ContactsView) view;
        contactsView.setScreenTitle(translate("update_members"));
        contactsView.showMessage(translate("update_members"));

        // Pre-selects every existing member except the current user and shows each as a chip. They
        // are not put in pendingChanges, so they count as unchanged.
        List<Contact> list = ((TicketMembersPresenter) model).getTicketMembers();
        if (list == null) {
            list = new ArrayList<>();
        }
        for (Contact contact : list) {
            long profileId = contact.getId();
            Long valueOf = model == null ? null : model.getCurrentUserId();
            if (valueOf == null || profileId != valueOf.longValue()) {
                contact.selectable = true;
                contact.selected = true;
                this.selectedMap.put(contact.getId(), true);
                addChip(contact, new ContactItemFactory(contact, this));
            }
        }
        this.selectedUsers = new PendingContactIds();
    }

    /**
     * Posts a ShowErrorTask on the UI thread; without a view nothing is shown.
     */
    public static final void postErrorMessage(MembersPresenter presenter, String message) {
        TicketMemberDialogs dialogs = presenter.membersView;
        if (dialogs != null) {
            dialogs.runOnUiThread(new ShowErrorTask(presenter, message));
        }
    }

    @Override
    public ResourceProvider getResourceProvider() {
        return model;
    }

    @Override
    public GroupContactsView getGroupView() {
        return (GroupContactsView) model;
    }

    @Override
    public void onContactsLoaded(final List<? extends Contact> contacts) {
        setSelectionMode(contacts);
    }

    @Override
    public ContactsScreen getView() {
        return (ContactsScreen) membersView;
    }

    @Override
    public AdapterParams getAdapterParams() {
        return selectionOptions;
    }

    @Override
    public LongSparseArray<Boolean> getSelectionMap() {
        return selectedMap;
    }

    /**
     * Toggles a tapped contact. A selected contact goes through removeMember, which shows the
     * reason if checkMemberState refuses. An unselected contact is added, unless keys are required
     * and it has none; then a dialog explains why and nothing changes.
     */
    @Override
    public void onContactSelected(Contact contact) {
        ContactsAdapter contactsAdapter = this.adapter;
        int index = -1;
        if (contactsAdapter != null) {
            // The tapped contact is expected to be among visibleContacts, since this index is used
            // directly by get and by notifyItemChanged.
            index = contactsAdapter.visibleContacts.indexOf(contact);
            boolean selected = contactsAdapter.visibleContacts.get(index).selected;
            long profileId = contact.getId();
            if (selected) {
                removeMember(profileId, true, EmptyAction.INSTANCE);
            } else {
                boolean checkMemberAccordingToKeys = true;

                if (requireKeys && !contact.getHasKey()) {
                    checkMemberAccordingToKeys = false;
                    TicketMemberDialogs dialogs = membersView;
                    if (dialogs != null)
                        dialogs.inviteMember(contact, translate("noAbilityToAddUserWithoutPublicKey"), translate("ok"), IgnoreContactAction.INSTANCE, null, null);
                }
                else {
                    selectedMap.put(contact.getId(), true);
                    ContactsAdapter currentAdapter = adapter;
                    if (currentAdapter != null)
                        currentAdapter.selectedContacts.put(contact.getId(), true);
                }

                if (checkMemberAccordingToKeys) {
                    addChip(contact, new ContactItemFactory(contact, this));
                    // Records the addition; if the same user had a pending removal, the two cancel
                    // and the user is back to unchanged.
                    updatePending(contact.getId(), true);
                }
            }
        }
        if (contactsAdapter == null)
            return;
        contactsAdapter.notifyItemChanged(index);
    }

    /**
     * Explains why a user cannot be changed: state 1 shows the not-granted dialog and 2 the
     * one-person-required dialog, while 0 and 3 show nothing.
     */
    @Override
    public void onSelectionChanged(long userId) {
        int index = checkMemberState(userId);
        if (index != 1) {
            if (index == 2) {
                showOnePersonRequired();
            }
        } else {
            showDeletionNotGranted();
        }
    }

    /**
     * Commits pendingChanges. If at least two members would remain, it sends one key exchange per
     * added user and one removal per removed user, then finishes the screen without waiting for
     * the callbacks. Example: 3 members with 1 added and 2 removed gives 3 - 2 + 1 = 2, which
     * passes; removing a third member as well gives 1, so only the two-members toast appears.
     */
    @Override
    public void onAddClicked() {
        TicketMembersView membersModel = model;
        List<Contact> ticketMembers = membersModel == null ? null : membersModel.getTicketMembers();
        int size = ticketMembers == null ? 0 : ticketMembers.size();
        List<Long> selectedIds = getSelectedIds();
        List<Long> unselectedIds = getUnselectedIds();
        PendingContactIds pendingContactIds = this.selectedUsers;
        List[] lists = {new ArrayList<>(selectedIds), new ArrayList<>(unselectedIds)};
        // selectedUsers is reset to every id being sent, added ones first, so each callback can
        // remove its own id as results arrive.
        pendingContactIds.ids = new ArrayList<>();
        for (List next : lists)
            pendingContactIds.ids.addAll(next);
        int size2 = (size - unselectedIds.size()) + selectedIds.size();
        if (size2 < 2)   {
            TicketMemberDialogs dialogs = membersView;
            if (dialogs != null)
                dialogs.runOnUiThread(new ShowTwoMembersTask(this));
            return;
        }
        // Each kind of error is reported only once per request
        Ref.BooleanRef shown = new Ref.BooleanRef();
        // Key-exchange codes: 1, 3, 5000 and 5004 post a one-time message, 2 posts an
        // adding-failed toast naming the user, and any other code is silent.
        for (final Long valueOf : selectedIds) {
            if (membersModel == null)
                continue;
            final long userId = valueOf.longValue();
            membersModel.exchangeKeyWithMember(valueOf, new Function1() {
                public final Object invoke(Object object) {
                    int intValue = ((Number) object).intValue();
                    // Runs before the code is checked, so the id leaves the in-flight set for
                    // every result.
                    pendingContactIds.removeId(Long.valueOf(userId));
                    if (intValue != 1) {
                        if (intValue == 2) {
                            // Looks the name up in the presenter's loaded contacts; if the contact
                            // is not there, the name part is empty.
                            Iterable<Contact> contacts = MembersPresenter.this.contacts;
                            long findExactlyThisContact = userId;
                            Iterator<Contact> itr = contacts.iterator();
                            Contact thisContact = null;
                            while (itr.hasNext()) {
                                Contact currentContact = itr.next();
                                if (currentContact.getId() == findExactlyThisContact) {
                                    thisContact = currentContact;
                                    break;
                                }
                            }
                            String str = MembersPresenter.this.translate("addingFailed") + ' ';
                            String str2;

                            if (thisContact != null)
                                str2 = thisContact.getUserName();
                            else
                                str2 = "";
                            postErrorMessage(MembersPresenter.this, str + str2 + ' ' + MembersPresenter.this.translate("toTicket"));
                        }
                        else if (intValue != 3) {
                            if (intValue == 5000 || intValue == 5004) {
                                // This flag also guards the deleted-ticket messages here and in
                                // DeleteResultHandler, so only the first one-time message of a
                                // request is shown.
                                if (!shown.element) {
                                    postErrorMessage(MembersPresenter.this, MembersPresenter.this.translate("someUsersHaveNoPrivateKey"));
                                    shown.element = true;
                                }
                            }
                        } else {

                            if (!shown.element) {
                                postErrorMessage(MembersPresenter.this, MembersPresenter.this.translate("addUserFailAsDeletedTicket"));
                                shown.element = true;
                            }
                            return Unit.INSTANCE;
                        }
                    } else {
                        if (!shown.element) {
                            postErrorMessage(MembersPresenter.this, MembersPresenter.this.translate("someUsersHaveNoPrivateKey"));
                            shown.element = true;
                        }
                        return Unit.INSTANCE;
                    }
                    return Unit.INSTANCE;
                }
            });
        }
        for (final Long valueOf2 : unselectedIds) {
            if (membersModel == null)
                continue;
            final long userId2 = valueOf2.longValue();
            // The no-argument callback only clears the id; the code-taking callback goes to
            // DeleteResultHandler, which shares the same one-time flag.
            membersModel.joinTicket(valueOf2, new Function0() {
                @Override
                public Object invoke() {
                    selectedUsers.removeId(userId2);
                    return Unit.INSTANCE;
                }
            }, new DeleteResultHandler(shown, this, userId2));
        }

        TicketMemberDialogs dialogs = membersView;
        if (dialogs == null) {
            return;
        }
        // Posted right after the requests are sent; their callbacks are not awaited.
        ReloadTask task = new ReloadTask(this);
        dialogs.runOnUiThread(task);
    }

    /**
     * Keeps pendingChanges as the net difference from the saved list. The first change for a user
     * is stored, an opposite change cancels it, and repeating the same change leaves it as is.
     * Example: adding user 7 and then removing 7 leaves no entry, and once the map is empty the
     * delegate button is hidden.
     */
    public final void updatePending(long userId, boolean pending) {
        if (!pendingChanges.containsKey(userId)) {
            pendingChanges.put(userId, pending);
        } else if (!Intrinsics.areEqual(pending, pendingChanges.get(userId))) {
            pendingChanges.remove(userId);
        }
        if (pendingChanges.keySet().size() <= 0) {
            if (membersView != null)
                membersView.hideDelegateButton();
        } else {
            if (membersView != null)
                membersView.showDelegateButton();
        }
    }

    // 0: change allowed, 1: not the ticket owner, 2: fewer than two members would remain, 3: the current user
    public final int checkMemberState(long userId) {
        // A user with a pending change always gets 0, so a chip added in this session can be
        // removed again without the owner and count checks.
        if (pendingChanges.keySet().contains(userId)) {
            return 0;
        }
        TicketMembersView membersModel = model;
        // A null owner flag, for example with no model, counts as not owner.
        Boolean isOwner = (membersModel == null) ? null : membersModel.isOwner();
        if (isOwner == null || Intrinsics.areEqual(isOwner, Boolean.FALSE)) {
            return 1;
        }
        Long currentUserId = model == null ? null : model.getCurrentUserId();
        if (currentUserId != null && userId == currentUserId.longValue()) {
            return 3;
        }
        // Counts the members left if userId were removed too. Example: 3 members, nothing added,
        // one already removed: the set holds 2 ids, 3 - 2 + 0 = 1, so 2 is returned. The set keeps
        // userId from being counted twice when it is already marked for removal.
        List<Contact> ticketMembers = membersModel == null ? null : membersModel.getTicketMembers();
        int size = ticketMembers == null ? 0 : ticketMembers.size();
        List<Long> selectedIds = getSelectedIds();
        Set<Long> unselected = CollectionsKt.toMutableSet(getUnselectedIds());
        unselected.add(userId);
        return ((size - unselected.size()) + selectedIds.size()) < 2 ? 2 : 0;
    }

    /**
     * Ids with a pending addition, in HashMap iteration order.
     */
    public final List<Long> getSelectedIds() {
        ArrayList<Long> result = new ArrayList<>();
        for (Map.Entry<Long, Boolean> pendingMemberContact : pendingChanges.entrySet()) {
            long userId = ((Number) pendingMemberContact.getKey()).longValue();
            Object state = pendingMemberContact.getValue();
            if (((Boolean) state).booleanValue())
                result.add(userId);
        }
        return result;
    }

    /**
     * Ids with a pending removal, in HashMap iteration order.
     */
    public final List<Long> getUnselectedIds() {

        ArrayList<Long> result = new ArrayList<>();
        for (Map.Entry<Long, Boolean> pendingMemberContact : pendingChanges.entrySet()) {
            long userId = ((Number) pendingMemberContact.getKey()).longValue();
            Object state = pendingMemberContact.getValue();
            if (!((Boolean) state).booleanValue()) {
                result.add(userId);
            }
        }
        return result;
    }

    /**
     * Shows the translated text in a dialog keyed by the same string, posted to the UI thread;
     * nothing happens without a view.
     */
    public final void showOnePersonRequired() {
        TicketMemberDialogs dialogs = membersView;
        if (dialogs == null)
            return;
        dialogs.runOnUiThread(new ShowKeyStatusTask(this, "ticket_deletion_one_person_has_to_be"));
    }

    public final void showDeletionNotGranted() {
        TicketMemberDialogs dialogs = membersView;
        if (dialogs != null)
            dialogs.runOnUiThread(new ShowKeyStatusTask(this, "ticket_member_deletion_not_granted_for_you"));
        return;
    }

    /**
     * Clears userId from the selection only when checkMemberState returns 0: it updates
     * selectedMap, the adapter's selection and the row's flag, removes the chip, runs action and
     * records the change. Otherwise, if logErrors is true, it reports the reason: not-granted for
     * 1, one-person-required for 2, and for 3, the current user, a delete-failed toast naming the
     * user.
     */
    public final void removeMember(long userId, boolean logErrors, final Function0<Unit> action) {
        int removalResultType = checkMemberState(userId);
        if (removalResultType == 0) {
            selectedMap.remove(userId);
            ContactsAdapter contactsAdapter = adapter;
            if (contactsAdapter != null)
            {
                LongSparseArray<Boolean> longSparseArray = contactsAdapter.selectedContacts;
                if (longSparseArray != null) {
                    longSparseArray.remove(userId);
                }
            }
            ContactsAdapter listAdapter = adapter;
            int i = -1;
            if (listAdapter != null)
            {
                Iterator<Contact> iterator = listAdapter.visibleContacts.iterator();
                int iterationIndex = 0;
                while (true) {
                    if (iterator.hasNext()) {
                        Contact contact = iterator.next();
                        if (contact.getId() != userId) {
                            iterationIndex++;
                            continue;
                        }
                    } else {
                        iterationIndex = -1;
                    }
                    break;
                }
                i = iterationIndex;
                // -1 means the user has no visible row, so no flag is cleared.
                if (i != -1) {
                    listAdapter.visibleContacts.get(i).selected = false;
                }
            }
            removalResultType = 0;
        }
        if (removalResultType == 0) {
            removeChipByContactId(userId);
            action.invoke();
            // Records a pending removal, or cancels a pending addition of the same user.
            updatePending(userId, false);
            return;
        }
        if (removalResultType != 1) {
            if (removalResultType != 2) {
                if (!logErrors)
                    return;
                StringBuilder builder = new StringBuilder().append(this.translate("deleteFail")).append(' ');
                TicketMembersView contactsPresenter = model;
                Contact contact = null;
                if (contactsPresenter != null)
                {
                    contact = contactsPresenter.findContact(userId);
                }
                String userName = null;
                if (contact != null)
                    userName = contact.getUserName();
                if (userName == null)
                    userName = "";

                String concat = builder.append(userName).append(' ').append(this.translate("fromTicket")).toString();
                TicketMemberDialogs dialogs = membersView;
                if (dialogs == null)
                    return;
                dialogs.runOnUiThread(new ShowErrorTask(this, concat));
                return;
            }
            else if (logErrors) {
                showOnePersonRequired();
                return;
            }
            return;
        }
        else if (logErrors) {
            showDeletionNotGranted();
            return;
        }
        return;
    }

    /**
     * If the chips search field holds text, this call only clears it; the parent refresh runs only
     * when the field is empty or cannot be reached.
     */
    @Override
    public void refreshScreen() {
        Editable text = null;
        ChipsInputLayout chipsInput = null;
        TicketMemberDialogs dialogs = membersView;
        if (dialogs != null) {
            chipsInput = dialogs.getChipsInput();
        }

        if (chipsInput != null) {
            AppCompatEditText chipsInputEditText = chipsInput.getChipsInputEditText();
            if (chipsInputEditText != null) {
                text = chipsInputEditText.getText();
            }
        }

        if (text != null) {
            boolean editTextNotEmpty = false;

            if (text.length() > 0)
                editTextNotEmpty = true;

            if (editTextNotEmpty) {
                text.clear();
                return;
            }
        }
        super.refreshScreen();
    }

    /**
     * Prepares loaded contacts for the list: each is selectable and not swipeable, and is selected
     * exactly when its id is in selectedMap. They are then merged under the group id (0 without a
     * model) and the adapter is notified.
     */
    @Override
    public void onContactsSelected(List<Contact> contacts) {
        for (Contact contact : contacts) {
            contact.selectable = true;
            contact.swipeable = false;
            contact.selected = selectedMap.indexOfKey(contact.getId()) >= 0;
        }
        GroupContactsView groupView = (GroupContactsView) model;
        mergeContacts(contacts, groupView == null ? 0L : groupView.getGroupId());
        notifyAdapterChanged();
    }

    @Override
    public void onPause() {
    }

    /**
     * Undoes both registrations: the sync helper from the constructor and the event bus
     * subscription from onStart.
     */
    @Override
    public void onDestroy() {
        syncHelper.unregister();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers only when not already registered, since onStart can run more than once and
        // EventBus rejects a second registration of the same subscriber.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onUserIdChanged(final long userId) {
        // Removes the user with error reporting; on success the callback finds the user's row in
        // visibleContacts by id and redraws it.
        removeMember(userId, true, new Function0() {
            @Override
            public Object invoke() {
                ContactsAdapter adapter = MembersPresenter.this.adapter;
                List<Contact> oobAdapterContacts = null;
                if (adapter != null)
                    oobAdapterContacts = adapter.visibleContacts;

                if (oobAdapterContacts != null) {

                    int index = -1;
                    Contact candidate;

                    long findContactId = userId;

                    for(int iteratorIndex = 0; ; iteratorIndex++) {
                        if (iteratorIndex >= oobAdapterContacts.size()) {
                            break;
                        }

                        candidate = oobAdapterContacts.get(iteratorIndex);
                        if (candidate.getId() == findContactId) {
                            index = iteratorIndex;
                            break;
                        }
                    }

                    AbstractContactsPresenter presenter = MembersPresenter.this;
                    if (index != -1) {
                        RecyclerView.Adapter adapter2 = presenter.adapter;
                        if (adapter2 != null) {
                            adapter2.notifyItemChanged(index);
                        }
                    }
                }

                return Unit.INSTANCE;
            }
        });
    }
}
