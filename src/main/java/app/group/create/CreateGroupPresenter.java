/*
 * Runs the new-group screen. The search field's text is kept in searchText as the group name, and
 * tapped contacts are kept in selectedIds, each also shown as a chip. Each change of name or
 * selection re-checks isInputValid to show or hide the done button, and done either closes the
 * screen or asks the view to submit. onAddClicked passes the name and ids to groupCreator, which
 * also serves as this presenter's resource provider and group view. On success the new group id is
 * returned as the activity result; on failure a server-error toast is posted to the UI thread.
 */
package app.group.create;

import android.content.Intent;
import android.util.LongSparseArray;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.display.ContactNameFactory;
import app.contacts.chips.AbstractContactsPresenter;
import app.contacts.chips.ContactsScreen;
import app.contacts.chips.GroupContactsView;
import app.ui.chat.Finishable;
import app.ui.contacts.ContactsAdapter;
import app.ui.contract.ResourceProvider;
import app.ui.list.NamedItem;

import com.fenroro.chips.ChipsInputLayout;

import java.util.ArrayList;
import java.util.List;

import org.talnefen.messenger.activity.contacts.ContactsView;
import org.talnefen.messenger.database.database.Contact;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CreateGroupPresenter extends AbstractContactsPresenter implements CreateGroupContract {
    /**
     * Initialised after super(v) but before the constructor body runs, so the GroupCreatorImpl is
     * built while view3 is still null.
     */
    public final GroupCreator groupCreator = new GroupCreatorImpl(this);
    public AdapterParams inputState = new AdapterParams(false, false, false, false, false, 28);
    /**
     * Starts empty, so isInputValid stays false until at least two characters are entered.
     */
    public String searchText = "";
    /**
     * Ids in selection order, each at most once because onContactSelected checks contains before
     * adding; createGroup receives them in this order.
     */
    public final List<Long> selectedIds = new ArrayList();
    public final GroupCreateView view3;

    public CreateGroupPresenter(GroupCreateView v) {
        super(v);
        this.view3 = v;
        String newGroupTitle = translate("newGroup");
        // Precondition: the view must also implement ContactsView, or this cast throws
        // ClassCastException.
        ContactsView v3 = (ContactsView) v;
        v3.setScreenTitle(newGroupTitle);
        v3.setTitle(translate("addToGroup"));
        v3.showMessage(translate("create"));
        // Keeps the typed group name and re-evaluates the done button on every change
        final class SearchTextListener extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                String text = (String) o;
                Intrinsics.checkNotNullParameter(text, "it");
                CreateGroupPresenter presenter = CreateGroupPresenter.this;
                presenter.searchText = text;
                presenter.refreshDoneButton();
                return Unit.INSTANCE;
            }

            SearchTextListener() {
                super(1);
            }
        }
        ((ContactsView) v).addSearchTextListener(new SearchTextListener());
    }

    @Override
    public void onContactsLoaded(List<? extends Contact> contacts) {
        Intrinsics.checkNotNullParameter(contacts, "contacts");
        setSelectionMode(contacts);
    }

    @Override
    public ResourceProvider getResourceProvider() {
        return groupCreator;
    }

    @Override
    public GroupContactsView getGroupView() {
        return groupCreator;
    }

    @Override
    public ContactsScreen getView() {
        return view3;
    }

    @Override
    public AdapterParams getAdapterParams() {
        return inputState;
    }

    /**
     * Rebuilt from selectedIds on each call; e.g. ids [5, 9] give {5=true, 9=true}, and unselected
     * ids are simply absent.
     */
    @Override
    public LongSparseArray<Boolean> getSelectionMap() {
        LongSparseArray<Boolean> selection = new LongSparseArray<>();
        for (long contactId : selectedIds) {
            selection.put(contactId, true);
        }
        return selection;
    }

    /**
     * Toggles one contact. The row is located by indexOf in the adapter's visible list, so with no
     * adapter, or with a contact that is not visible, nothing changes except the done-button
     * refresh. The row's selected flag, not selectedIds, decides between select and deselect.
     */
    @Override
    public void onContactSelected(Contact selectedContact) {
        Intrinsics.checkNotNullParameter(selectedContact, "contact");
        ContactsAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            int position = currentAdapter.visibleContacts.indexOf(selectedContact);
            if (position != -1) {
                if (currentAdapter.visibleContacts.get(position).selected) {
                    deselectContact(currentAdapter.visibleContacts.get(position).getId());
                } else {
                    Contact contact = currentAdapter.visibleContacts.get(position);
                    long member = contact.getId();
                    if (!selectedIds.contains(member)) {
                        selectedIds.add(member);
                    }
                    GroupCreateView groupCreateView = this.view3;
                    if (groupCreateView != null) {
                        ChipsInputLayout chipsInput = groupCreateView.getChipsInput();
                        if (chipsInput != null) {
                            chipsInput.addChip(new NamedItem(ContactNameFactory.INSTANCE.create(contact).displayName(), member, false, 4));
                        }
                        ChipsInputLayout chipsInput2 = groupCreateView.getChipsInput();
                        if (chipsInput2 != null) {
                            chipsInput2.updateChips();
                        }
                    }
                    ContactsAdapter contactsAdapter = this.adapter;
                    if (contactsAdapter != null) {
                        // deselectContact clears the same three places: the chip, selectedIds and
                        // this adapter map.
                        contactsAdapter.selectedContacts.put(member, true);
                    }
                }
                RecyclerView.Adapter<?> adapter = this.adapter;
                if (adapter != null) {
                    // Redraws just the toggled row at the position found above.
                    adapter.notifyItemChanged(position);
                }
            }
        }
        refreshDoneButton();
    }

    /**
     * Shows loading, then sends the untrimmed name (GroupCreatorImpl trims it) and selectedIds as
     * a long array.
     */
    @Override
    public void onAddClicked() {
        GroupCreateView groupCreateView = this.view3;
        if (groupCreateView != null) {
            groupCreateView.showLoading();
        }
        GroupCreator groupCreator2 = this.groupCreator;
        if (groupCreator2 != null) {
            // Run through GroupCreateFailureCallback on a request error; the toast is posted with
            // runOnUiThread rather than shown directly.
            final class FailureHandler extends Lambda implements Function0 {
                @Override
                public Object invoke() {
                    CreateGroupPresenter presenter = CreateGroupPresenter.this;
                    ContactsScreen screen = presenter.view3;
                    if (screen != null) {
                        screen.runOnUiThread(new ServerErrorRunnable(presenter));
                    }
                    return Unit.INSTANCE;
                }

                FailureHandler() {
                    super(0);
                }
            }
            final class GroupCreatedHandler extends Lambda implements Function1 {
                @Override
                public Object invoke(Object o) {
                    // The new id arrives boxed as an Object, so it is cast to Number before
                    // unboxing.
                    long groupId = ((Number) o).longValue();
                    Intent intent = new Intent();
                    intent.putExtra("ACTIVITY_RESULT_CREATE_GROUP_ID", groupId);
                    ContactsScreen screen = CreateGroupPresenter.this.view3;
                    if (screen != null) {
                        screen.setResultAndFinish(118, intent);
                    }
                    Finishable finishable = CreateGroupPresenter.this.view3;
                    if (finishable != null) {
                        finishable.finishScreen();
                    }
                    return Unit.INSTANCE;
                }

                GroupCreatedHandler() {
                    super(1);
                }
            }
            groupCreator2.createGroup(this.searchText, CollectionsKt.toLongArray(this.selectedIds), new FailureHandler(), new GroupCreatedHandler());
        }
    }

    /**
     * Key 1 is the done action; every other key goes to the superclass.
     */
    @Override
    public boolean onOptionSelected(int optionKey) {
        boolean handled;
        if (optionKey != 1) {
            handled = super.onOptionSelected(optionKey);
        } else {
            onDonePressed();
            handled = true;
        }
        return handled;
    }

    /**
     * Shows the done button exactly when isInputValid holds and hides it otherwise; a null view3
     * makes this a no-op.
     */
    public final void refreshDoneButton() {
        if (isInputValid()) {
            GroupCreateView groupCreateView = this.view3;
            if (groupCreateView != null) {
                groupCreateView.showDoneButton();
                return;
            }
            return;
        }
        GroupCreateView groupCreateView2 = this.view3;
        if (groupCreateView2 != null) {
            groupCreateView2.hideDoneButton();
        }
    }

    /**
     * With invalid input, done closes the screen without creating anything; with valid input the
     * view is asked to submit. refreshScreen routes here too.
     */
    public final void onDonePressed() {
        if (!isInputValid()) {
            Finishable finishable = this.view3;
            if (finishable != null) {
                finishable.finishScreen();
                return;
            }
            return;
        }
        GroupCreateView groupCreateView = this.view3;
        if (groupCreateView != null) {
            groupCreateView.submitGroup();
        }
    }

    /**
     * Length is counted before trimming; e.g. "ab" with ids [5] passes, while "a", or any name
     * with no ids, fails.
     */
    public final boolean isInputValid() {
        return this.searchText.length() >= 2 && (this.selectedIds.isEmpty() ^ true);
    }

    /**
     * Clears the id but does not redraw; callers notify the adapter and refresh the done button
     * themselves.
     */
    public final void deselectContact(long contactId) {
        removeChipByContactId(contactId);
        // Boxing selects List.remove(Object), so the id is removed by value and not used as an
        // index.
        this.selectedIds.remove(Long.valueOf(contactId));
        ContactsAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            LongSparseArray<Boolean> longSparseArray = currentAdapter.selectedContacts;
            if (longSparseArray != null) {
                longSparseArray.remove(contactId);
            }
        }
    }

    @Override
    public void refreshScreen() {
        onDonePressed();
    }

    /**
     * Each incoming contact is made selectable and not swipeable before merging with 0L, then the
     * whole adapter is redrawn.
     */
    @Override
    public void onContactsSelected(List<Contact> selectedContacts) {
        Intrinsics.checkNotNullParameter(selectedContacts, "contacts");
        for (Contact contact : selectedContacts) {
            contact.selectable = true;
            contact.swipeable = false;
        }
        mergeContacts(selectedContacts, 0L);
        notifyAdapterChanged();
    }

    /**
     * Drops the id from the selection and redraws the whole list, since no row position is looked
     * up here, then re-checks the done button.
     */
    @Override
    public void onUserIdChanged(long userId) {
        deselectContact(userId);
        RecyclerView.Adapter<?> adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        refreshDoneButton();
    }
}
