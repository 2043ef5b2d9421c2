/*
 * Base presenter shared by the contacts screens. It keeps the presenter-side contact list, a
 * search controller and the adapter reference, and it pushes every visible change to the screen by
 * posting runnables through runOnUiThread. Data comes in through mergeContacts,
 * onContactsSelected, search results and EventBus updates, passes through the group view's filter
 * where a group view exists, and goes out through updateList as either an empty state or a
 * list-update task. Subclasses supply the group view, the selection map and the adapter params,
 * and every use checks for a null group view. onStart registers with EventBus and onDestroy
 * unregisters, so contact update events arrive only between those two calls.
 */
package app.contacts.chips;

import android.content.Intent;
import android.util.LongSparseArray;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.LongSparseArrayKt;

import com.fenroro.chips.ChipsInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.talnefen.messenger.database.database.Contact;
import org.jetbrains.annotations.NotNull;

import kotlinx.coroutines.GlobalScope;
import lib.chips.model.ChipModel;

import app.core.DateHelper;
import app.ui.list.NamedItem;
import group.membership.GroupPresenter;
import app.contacts.ui.search.ContactsProvider;
import app.contacts.ui.search.ContactsSearchController;
import app.contacts.ui.search.ContactsSearchCoroutine;
import app.contacts.ui.search.ContactsSearchListener;
import app.ui.chat.Finishable;
import app.cache.translit.DateFormats;
import app.core.time.SystemClock2;
import app.core.types.pref.PreferenceKey;
import app.event.model.OnSingleContactUpdated;
import app.ui.BaseView;
import app.ui.contacts.ContactActionListener;
import app.ui.contacts.ContactsAdapter;

/**
 * Base presenter of the contacts screens.
 * Holds the shared logic and declares the template methods.
 * */
public abstract class AbstractContactsPresenter extends BaseView implements ContactsPresenter,
        ContactActionListener, ContactsSearchListener, ContactsProvider {

    /**
     * Screen driven by this presenter
     * */
    public final ContactsScreen view;

    /**
     * List of contacts
     * */
    public final List<Contact> contacts = new ArrayList<>();

    /**
     * Contacts adapter
     * */
    public ContactsAdapter adapter;

    /**
     * Class helping to manage search of contacts
     * */
    public final ContactsSearchController searchHelper;

    /**
     * The presenter is passed as both constructor arguments of the search controller, since it
     * implements both ContactsSearchListener and ContactsProvider.
     */
    public AbstractContactsPresenter(@NonNull ContactsScreen view) {
        super();

        this.view = view;
        this.searchHelper = new ContactsSearchController(this, this);
    }

    /**
     * Returns group view instance
     * */
    public abstract GroupContactsView getGroupView();

    /**
     * Returns selection map
     * */
    public abstract LongSparseArray<Boolean> getSelectionMap();

    /**
     * Returns true when the group view reports the group ID 0.
     * */
    @Override
    public boolean isOnline() {
        // A null group view gives a null ID and so false, as does any ID other than 0; for
        // example, ID 5 gives false and ID 0 gives true.
        GroupContactsView groupView = getGroupView();
        Long groupId = groupView == null ? null : groupView.getGroupId();
        return groupId != null && groupId == 0L;
    }

    /**
     * @return Returns the presenter adapter params (check with AdapterParams data class)
     */
    @NonNull public abstract AdapterParams getAdapterParams();

    /**
     * This hook is empty in the base class, and subclasses may override it.
     */
    public void onViewReady() {}

    /**
     * This returns the screen passed to the constructor, yet callers below still null-check the
     * result before they use it.
     */
    @NotNull
    public ContactsScreen getView() {
        return this.view;
    }

    /**
     * Just skip.
     * */
    @Override
    public void onUserIdChanged(long newUserId) {}

    /**
     * Merges new contacts into the list, replacing the ones with the same ID,
     * passes the result through the group filter and refreshes the list.
     */
    public final void mergeContacts(List<Contact> contacts, long groupId) {
        // The merge works on a copy, so the incoming list may even be this.contacts itself, and
        // the field can be cleared below without losing data.
        ArrayList<Contact> mergedContacts = new ArrayList<>(this.contacts);

        for(Contact contact : contacts) {
            int index = 0;
            boolean found = false;

//            Iterate through all contacts and try to find index to put contact on
            for(Contact currentContact : mergedContacts) {
                // Matching is by ID only, and a duplicate ID inside the incoming list replaces the
                // entry added moments earlier, so the last one wins. Example: existing [1:A, 2:B]
                // merged with [2:B2, 3:C, 3:C2] gives [1:A, 2:B2, 3:C2].
                if (currentContact.getId() == contact.getId()) {
                    found = true;
                    break;
                }
                index++;
            }
            if (!found)
                index = -1;

//            If found index, replaces element in list,
//            else add new contact.
            if(index != -1)
                mergedContacts.set(index, contact);
            else
                mergedContacts.add(contact);
        }

        // The presenter list is rebuilt from the filtered result only, so contacts the filter
        // drops are not kept for a later merge.
        this.contacts.clear();
        List<Contact> filteredContacts = mergedContacts;

        GroupContactsView groupPresenter = this.getGroupView();
        if (groupPresenter != null) {
            List<Contact> groupContacts = groupPresenter.applyFilter(mergedContacts, groupId);

            // A null from applyFilter means no filtering, and the unfiltered merge result is kept.
            if (groupContacts != null) {
                filteredContacts = groupContacts;
            }
        }

        this.contacts.addAll(filteredContacts);

        // With false, false this is a normal update, and an empty result on a group presenter
        // shows the personal-list empty state instead of the no-search-results one.
        updateList(this.contacts, false, false);
    }

    @Override
    public void onContactsLoaded(@NonNull List<? extends Contact> contacts) {
        // Each loaded contact is only flagged as coming from the internet; none of them is added
        // to the presenter list here.
        for (Contact contact : contacts) {
            contact.fromInternet = true;
        }
    }

    @Override
    public void onLoadFailed(){
        showOffline();
    }

    /**
     * Shows the progress dialog
     */
    @Override
    public void showProgress() {
        ContactsScreen view = getView();
        if (view != null) view.showProgress();
    }

    /**
     * Hides the progress dialog
     */
    @Override
    public void hideLoading() {
        ContactsScreen view = this.getView();
        if (view != null) view.dismissDialog();
    }

    @Override
    public void showLoading()  {
        // This has the same effect as showProgress, since both call the screen's showProgress.
        ContactsScreen view = getView();
        if (view != null) view.showProgress();
    }

    @Override
    public void showOffline(){
        ContactsScreen view = this.getView();
        // A failed load ends here: the on-screen list is reset and then the loading dialog is
        // dismissed.
        if (view != null) view.resetList();
        hideLoading();
    }

    /**
     * Forces the adapter to be notified of changes.
     */
    public final void notifyAdapterChanged() {
        ContactsScreen view = this.getView();
        // The adapter refresh is done by RefreshAdapterRunnable through the screen's
        // runOnUiThread, and it is skipped while there is no screen.
        if(view != null)
            view.runOnUiThread(new RefreshAdapterRunnable(this));
    }

    @Override
    @CallSuper
    public boolean onOptionSelected(int id) {
        // Only option ID 1 is handled here, and it finishes the screen through refreshScreen. Any
        // other ID returns false, so an overriding subclass, which must call super, can handle it.
        if (id == 1) {
            refreshScreen();

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void resetGroup() {
        GroupContactsView view = getGroupView();
        if (view != null) {
            view.clearGroup();
        }
    }

    @Override
    public void onContactAdded(@NonNull Contact contact) { }

    @Override
    public void onContactAdded2(@NonNull Contact contact) {
        // The flag is set on the contact and in the search controller so that later search results
        // carry the same state. The contact is then removed from both lists on the UI thread.
        contact.fromInternet = true;
        this.searchHelper.updateInternetFlag(contact.getId(), true);
        ContactsScreen view = this.getView();
        if (view != null)
            view.runOnUiThread(new RemoveContactRunnable(this, contact));
        // hideLoading is called right after the removal task is posted, not from inside that task.
        this.hideLoading();
    }

    @Override
    public void onContactDeleted(@NonNull Contact contact) {}

    @Override
    public void onContactRemoved(@NonNull Contact contact) {
        // This mirrors onContactAdded2 with the flag cleared, but the contact stays in the lists.
        contact.fromInternet = false;
        this.searchHelper.updateInternetFlag(contact.getId(), false);
        ContactsScreen view = this.getView();
        // MarkContactOfflineRunnable finds the contact in the adapter's visible list and clears
        // the flag on the stored element too.
        if (view != null)
            view.runOnUiThread(new MarkContactOfflineRunnable(this, contact));
    }

    @Override
    public void onContactOpened(@NonNull Contact contact) {
//                This intent holds the result of the selected contact, with its ID
        Intent result = new Intent();
        // The extra key is the enum constant's name, and the value is the contact's long ID.
        result.putExtra(PreferenceKey.FILTER_BY_USER_ID_SESSION_ID.name(), contact.getId());
        ContactsScreen view = this.getView();
        // The result is set with code 103 and the screen is finished, and then finishScreen is
        // called on the same view as well.
        if (view != null) view.setResultAndFinish(103, result);

        Finishable finishable = this.getView();
        if (finishable != null) finishable.finishScreen();
    }

    @Override
    public void search(@NotNull String string, boolean handlesInternet) {
        // Each call launches an independent coroutine in GlobalScope, which is not tied to this
        // presenter, and nothing here cancels an earlier search that is still running.
        kotlinx.coroutines.BuildersKt.launch(GlobalScope.INSTANCE, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ContactsSearchCoroutine(string, this.searchHelper, handlesInternet, null));
    }

    @Override
    public boolean isSearchActive() {
        // This base class always reports that no search is active.
        return false;
    }

    /**
     * Finishes the current contacts view
     */
    @Override
    public void refreshScreen() {
        Finishable finishable = this.getView();
        if (finishable != null) finishable.finishScreen();
    }

    @Override
    public void onRefreshRequested() {
        // The current list is redisplayed with withoutContacts set to true, and then the loading
        // dialog is hidden.
        this.updateList(this.contacts, true, false);
        this.hideLoading();
    }

    /**
     * Handles the newly selected user contact
     *
     * @param contacts A collection of selected contacts
     */
    @Override
    public void onContactsSelected(@NonNull List<Contact> contacts) {
        // Selected contacts become swipeable, not selectable and not from the internet, which is
        // the reverse of setSelectionMode's flags, and they are merged with group ID 0.
        for(Contact contact : contacts){
            contact.swipeable = true;
            contact.selectable = false;
            contact.fromInternet = false;
        }
        this.mergeContacts(contacts, 0L);
    }

    @Override
    public void onSelectionChanged(long id) {}

    @Override
    public void onContactsDeleted(@NotNull List<Long> deletedContactIds) {
        ContactsScreen view = this.getView();
        if (view != null)
            view.runOnUiThread(new DeletedContactsTask(this, deletedContactIds));
    }

    @Override
    public void onRetryAfter(long timestamp) {
        DateHelper dateHelper = DateHelper.instance;
        // This assigns a static field, so it changes the time provider for every user of
        // DateHelper and not just this call; it is set before isToday is asked.
        DateHelper.timeProvider = SystemClock2.INSTANCE;
        SimpleDateFormat format;
        // A timestamp from today uses the ruTime format. Otherwise the date-time format is chosen
        // by the group's sort order, with 0 when there is no group view.
        if (dateHelper.isToday(timestamp)) {
            format = (SimpleDateFormat) DateFormats.ruTime.getValue();
        } else {
            GroupContactsView groupView = getGroupView();
            format = DateFormats.getDateTimeFormat(groupView == null ? 0 : groupView.getSortOrder());
        }
        ContactsScreen view = getView();
        if (view != null) {
            // TimestampFormatTask applies the chosen format to the timestamp on the UI thread.
            view.runOnUiThread(new TimestampFormatTask(this, format, timestamp));
        }
    }

    /**
     * Handles the result from another activity
     *
     * @param requestCode Code requested
     * @param resultCode Code of result
     * @param data An intent with data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Handles the permissions result from another activity
     *
     * @param permissions Permissions requested
     * @param grantResults Results of granting permissions
     */
    @Override
    public void onRequestPermissionsResult(@NonNull String[] permissions, int[] grantResults) {

    }

    /**
     * Sets the appropriate selection mode for this presenter
     * @param contacts Contacts to be selected
     */
    public final void setSelectionMode(@NonNull List<? extends Contact> contacts) {
        for (Contact contact : contacts) {
            contact.swipeable = false;
            contact.selectable = true;
        }
        ContactsAdapter adapter = this.adapter;
        if (adapter != null) {
            // The adapter's selection is replaced rather than merged: it is cleared and then
            // filled from the subclass's selection map. Unlike RefreshAdapterRunnable, this does
            // not notify the adapter.
            adapter.selectedContacts.clear();
            LongSparseArrayKt.putAll(adapter.selectedContacts, this.getSelectionMap());
        }
    }

    /**
     * Refreshes the list with new data
     */
    @VisibleForTesting public final void updateList(@NonNull List<? extends Contact> list, boolean withoutContacts, boolean showNoResultHint) {
        // Only group presenters get the empty-state screen, and other presenters pass an empty
        // list on to ContactsListUpdateTask. showNoResultHint picks the search-result message over
        // the personal-list one.
        if (list.isEmpty() && this instanceof GroupPresenter) {
            ContactsScreen view = getView();
            if (view != null) {
                view.runOnUiThread(new EmptyStateRunnable(showNoResultHint, this));
            }

        } else {
            ContactsScreen view = getView();
            if (view != null) {
                view.runOnUiThread(new ContactsListUpdateTask(this, list, withoutContacts));
            }
        }
    }

    @Override
    public void onDestroy() {
        // This pairs with onStart, and after it no OnSingleContactUpdated events reach the
        // presenter.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNewMessage(final @NotNull OnSingleContactUpdated event) {
        // Two copies are updated: the adapter's visible list, where only the first row with the ID
        // is replaced and redrawn, and the presenter list below.
        ContactsAdapter adapter = this.adapter;
        if (adapter != null) {
            Contact user = event.user;
            int position = 0;
            int found = -1;
            for (Contact contact : adapter.visibleContacts) {
                if (contact.getId() == user.getId()) {
                    found = position;
                    break;
                }
                position++;
            }
            if (found != -1) {
                adapter.visibleContacts.set(found, user);
                adapter.notifyItemChanged(found);
            }
        }

        // size is the last index, so an empty list gives -1 and the loop is skipped. Otherwise
        // every index is checked and every entry with the event's ID is replaced; for example,
        // with 3 contacts i goes 0, 1, 2 and the loop stops once i reaches 3.
        int size = contacts.size() - 1;
        if (size >= 0) {
            int i = 0;
            while(true) {
                int index = i++;

                if (this.contacts.get(index).getId() == event.user.getId()) {
                    this.contacts.set(index, event.user);
                }

                if (i > size) {
                    break;
                }
            }
        }

    }

    @Override
    public void showSearchResults(@NotNull List<? extends Contact> list, boolean updateOnly) {
        this.updateList(list, updateOnly, true);
    }

    @NotNull
    @Override
    public List<Contact> loadContacts() {
        // This returns the live list and not a copy, so callers see later merges, and any change
        // they make alters the presenter's state.
        return this.contacts;
    }

    @Override
    public void onStart() {
        // EventBus throws when the same subscriber is registered twice, so the check keeps
        // repeated onStart calls from registering again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Adds selected chip in input
     *
     * @param selectedUser Selection result returned by external component
     * @param chipFactory Helper function converting selected contact into {@link NamedItem}
     */
    public final void addChip(@NotNull Contact selectedUser, @NotNull Function1<? super Contact, ? extends NamedItem> chipFactory) {
        ContactsScreen view = this.getView();
        if (view != null) {
            // The chip is built only while a view exists. The chips input is fetched again before
            // updateChips().
            NamedItem chip = chipFactory.invoke(selectedUser);
            ChipsInputLayout chipsInput = view.getChipsInput();
            if (chipsInput != null) {
                chipsInput.addChip(chip);
            }

            chipsInput = view.getChipsInput();
            if (chipsInput != null) {
                chipsInput.updateChips();
            }

        }
    }

    /**
     * Removes the chip that belongs to the contact
     * with the given {@code contactId} from the chips input
     * */
    public final void removeChipByContactId(long contactId) {
        ContactsScreen view = this.getView();
        if (view != null) {
            ChipsInputLayout chipsInput = view.getChipsInput();
            // A missing chips input or a missing match leaves index at -1, so no chip is removed
            // and only updateChips runs.
            List<?> chipList = chipsInput != null ? chipsInput.getSelectedChips() : null;
            int index = -1;

            if (chipList != null) {
                int position = 0;
                // Items that are not NamedItem, or whose getId() is null, never match. The first match
                // wins.
                for (Object it : chipList){
                    NamedItem namedItem = it instanceof NamedItem ? (NamedItem) it : null;
                    Long chipContactId = namedItem != null ? namedItem.getId() : null;
                    if (chipContactId != null && chipContactId == contactId) {
                        index = position;
                        break;
                    }

                    position++;
                }
            }

            if (index != -1) {
                chipsInput = view.getChipsInput();
                if (chipsInput != null) {
                    // The index comes from getSelectedChips() but is applied to the data source's
                    // selectedChips, so both lists must hold the chips in the same order. An index
                    // beyond the data source's size throws IndexOutOfBoundsException instead of
                    // removing a chip.
                    if (index < 0 || ((ChipModel) chipsInput.dataSource).selectedChips.size() <= index) {
                        throw new IndexOutOfBoundsException("Cannot remove chip with index " + index
                                + ", as has " + ((ChipModel) chipsInput.dataSource).selectedChips.size() + " items");
                    }
                    ((ChipModel) chipsInput.dataSource).selectedChips.remove(index);
                    // After the data source changes, notifyItemRemoved tells the chips adapter to
                    // drop just that one row.
                    chipsInput.chipsAdapter.notifyItemRemoved(index);

                    System.out.println("CHIPSINPUT REMOVEAT " + index);
                }
            }

            chipsInput = view.getChipsInput();
            if (chipsInput != null) {
                chipsInput.updateChips();
            }

        }
    }

    /**
     * This is a value holder of five display switches, and equals, hashCode and toString all cover
     * all five fields.
     */
    public static final class AdapterParams {

        /**
         * This is the only non-final field, and it takes part in equals and hashCode, so changing
         * it changes the instance's hash.
         */
        public boolean mustBeWithKey;
        public final boolean showFilter;
        public final boolean delegation;
        public final boolean shouldShowAddButton;
        public final boolean shouldShowDeleteButton;

        public AdapterParams(boolean mustBeWithKey, boolean showFilter, boolean delegation, boolean shouldShowAddButton, boolean shouldShowDeleteButton, int flags) {
            this.mustBeWithKey = mustBeWithKey;
            this.showFilter = showFilter;
            // Bits 4, 8 and 16 of flags force delegation, the add button and the delete button to
            // false, while mustBeWithKey and showFilter ignore flags. Example: flags 12 (8+4) with
            // every argument true gives delegation false, add false and delete true.
            this.delegation = (flags & 4) != 0 ? false : delegation;
            this.shouldShowAddButton = (flags & 8) != 0 ? false : shouldShowAddButton;
            this.shouldShowDeleteButton = (flags & 16) != 0 ? false : shouldShowDeleteButton;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other)
                return true;

            if (!(other instanceof AdapterParams))
                return false;

            AdapterParams params = (AdapterParams) other;
            if (this.mustBeWithKey != params.mustBeWithKey)
                return false;

            if (this.showFilter != params.showFilter)
                return false;

            if (this.delegation != params.delegation)
                return false;

            if (this.shouldShowAddButton != params.shouldShowAddButton)
                return false;

            return this.shouldShowDeleteButton == params.shouldShowDeleteButton;
        }

        @Override
        public int hashCode() {
            // Each field counts as 1 or 0 and is folded in with multiplier 31, so with all fields
            // true the result goes 1, 32, 993, 30784, 954305.
            int result = this.mustBeWithKey ? 1 : 0;
            result = result * 31 + (this.showFilter ? 1 : 0);
            result = result * 31 + (this.delegation ? 1 : 0);
            result = result * 31 + (this.shouldShowAddButton ? 1 : 0);
            result = result * 31 + (this.shouldShowDeleteButton ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "AdapterParams(mustBeWithKey=" + this.mustBeWithKey
                    + ", showFilter=" + this.showFilter
                    + ", delegation=" + this.delegation
                    + ", shouldShowAddButton=" + this.shouldShowAddButton
                    + ", shouldShowDeleteButton=" + this.shouldShowDeleteButton
                    + ')';
        }
    }
}
