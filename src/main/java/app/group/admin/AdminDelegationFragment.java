/*
 * Drives a screen for choosing group members to promote to admin. The constructor builds a
 * GroupAdminsPresenter, records the current admin ids, marks those admins as selected, sets the
 * screen texts and subscribes to EventBus. Taps go through onContactSelected, which keeps
 * selectedIds, the adapter's selection flags, the chips and the delegate button in step.
 * onAddClicked asks the presenter to grant every selected id, and each answer, success or failure,
 * raises pendingCount until checkAllGranted sees it equal selectedIds.size() and finishes the
 * screen. Refresh, finish and group-deleted steps are posted through runOnUiThread runnables.
 */
package app.group.admin;

import android.util.LongSparseArray;
import kotlin.collections.CollectionsKt;

import androidx.recyclerview.widget.RecyclerView;

import app.contacts.chips.AbstractContactsPresenter;
import app.contacts.chips.ContactsScreen;
import app.contacts.chips.GroupContactsView;
import app.ui.contacts.ContactsAdapter;
import app.ui.contract.ResourceProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import loadingevents.OnGroupDeleted;

import org.talnefen.messenger.database.database.Contact;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AdminDelegationFragment extends AbstractContactsPresenter implements AdminScreenPresenter {
    /**
     * Ids of the group's admins as loaded at construction; these contacts can't be picked, and
     * their chips are made non-removable by ContactItemMapper.
     */
    public final List<Long> adminIds;
    public final AdminsView presenter;
    /**
     * Number of grant requests that have answered so far, failures included; checkAllGranted
     * compares it with selectedIds.size().
     */
    public int pendingCount;
    /**
     * Ids picked for promotion, kept free of duplicates; it is the list grantAdmins receives and
     * the source of getSelectionMap.
     */
    public final List<Long> selectedIds;
    public AbstractContactsPresenter.AdapterParams settings;
    public final AdminDelegationView view2;

    @Override
    public boolean isOnline() {
        return false;
    }

    public AdminDelegationFragment(AdminDelegationView adminDelegationView) {
        super(adminDelegationView);
        this.view2 = adminDelegationView;
        // The presenter must exist before the admin ids are read just below; it receives this
        // object as its AdminScreenPresenter.
        this.presenter = new GroupAdminsPresenter(this);
        this.settings = new AbstractContactsPresenter.AdapterParams(false, false, true, false, false, 24);
        Intrinsics.checkNotNull(this.presenter);
        Iterable admins = ((GroupAdminsPresenter) this.presenter).admins;
        // Sized to the admin count when admins is a Collection, otherwise to 10.
        Collection adminIdList = new ArrayList(CollectionsKt.collectionSizeOrDefault(admins, 10));
        Iterator it = admins.iterator();
        while (it.hasNext()) {
            adminIdList.add(Long.valueOf(((Contact) it.next()).getId()));
        }
        this.adminIds = (List) adminIdList;
        this.selectedIds = new ArrayList();
        // EventBus throws when the same subscriber is registered twice, so registration is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        String str;
        // Each string is a translation key passed through translate; with a null view no screen
        // text is set.
        if (adminDelegationView != null) {
            str = "setAdminGroup";
            adminDelegationView.setScreenTitle(translate(str));
        }
        if (adminDelegationView != null) {
            str = "delegateGroup";
            adminDelegationView.showMessage(translate(str));
        }
        if (adminDelegationView != null) {
            str = "whoToDelegateTo";
            adminDelegationView.setTitle(translate(str));
        }
        if (adminDelegationView != null) {
            str = "members";
            adminDelegationView.setHeaderTitle(translate(str));
        }
        List admins2;
        AdminsView adminsView = this.presenter;
        if (adminsView == null) {
            admins2 = null;
        } else {
            admins2 = adminsView.getAdmins();
        }
        // A null admin list is treated as empty, so the loop below runs zero times.
        if (admins2 == null) {
            admins2 = EmptyList.INSTANCE;
        }
        // existing admins start out selected and shown as chips
        Iterator it2 = admins2.iterator();
        while (it2.hasNext()) {
            Contact contact = (Contact) it2.next();
            ResourceProvider resourceProvider = this.presenter;
            Long l = null;
            if (resourceProvider != null) {
                l = resourceProvider.getTimestamp2();
            }
            // The admin whose id equals the presenter's getTimestamp2 value gets no selection flag
            // and no chip; when that value is null, every admin is marked.
            if (l == null || contact.getId() != l.longValue()) {
                long j = contact.getId();
                ContactsAdapter adapter = this.adapter;
                if (adapter != null) {
                    // While no adapter exists, only the chip is added for this admin.
                    adapter.selectedContacts.put(j, Boolean.valueOf(true));
                }
                addChip(contact, new ContactItemMapper(this));
            }
        }
    }

    // finishes the screen once every grant request has answered
    public static final void checkAllGranted(AdminDelegationFragment fragment) {
        // With three selected ids, the first two answers leave pendingCount at 1 and 2 and do
        // nothing; the third lifts it to 3 and the screen is finished.
        if (fragment.pendingCount == fragment.selectedIds.size()) {
            ContactsScreen view = fragment.view2;
            if (view != null) {
                // Finishing touches the view and can be reached from a grant callback, so it is
                // posted to the UI thread.
                view.runOnUiThread(new SaveChangesRunnable(fragment));
            }
        }
    }

    /**
     * The same GroupAdminsPresenter serves as resource provider, group view and grant sender.
     */
    @Override
    public ResourceProvider getResourceProvider() {
        return this.presenter;
    }

    @Override
    public GroupContactsView getGroupView() {
        return this.presenter;
    }

    @Override
    public ContactsScreen getView() {
        return this.view2;
    }

    @Override
    public AbstractContactsPresenter.AdapterParams getAdapterParams() {
        return this.settings;
    }

    @Override
    public LongSparseArray<Boolean> getSelectionMap() {
        // Builds a new map on each call, with every selected id set to true, so changing the
        // returned map leaves selectedIds unchanged.
        LongSparseArray longSparseArray = new LongSparseArray();
        for (Number l : this.selectedIds) {
            longSparseArray.put(l.longValue(), Boolean.valueOf(true));
        }
        return longSparseArray;
    }

    @Override
    public void onContactSelected(Contact contact) {
        Intrinsics.checkNotNullParameter(contact, "contact");
        ContactsAdapter adapter = this.adapter;
        if (adapter != null) {
            // indexOf compares with equals; a contact that isn't in the visible list is ignored
            // entirely.
            int indexOf = adapter.visibleContacts.indexOf(contact);
            if (indexOf != -1) {
                long id = ((Contact) adapter.visibleContacts.get(indexOf)).getId();
                // The selected flag on the adapter's own entry decides whether this tap removes or
                // adds the contact.
                if (((Contact) adapter.visibleContacts.get(indexOf)).selected) {
                    this.selectedIds.remove(Long.valueOf(id));
                    long id2 = contact.getId();
                    getSelectionMap().remove(id2);
                    ContactsAdapter adapter2 = this.adapter;
                    if (adapter2 != null) {
                        adapter2.selectedContacts.put(id2, Boolean.valueOf(false));
                    }
                    removeChipByContactId(contact.getId());
                } else if (this.adminIds.contains(Long.valueOf(id))) {
                    return;
                } else {
                    // The contains check keeps selectedIds free of duplicates, so its size equals
                    // the number of grant requests that will be sent.
                    if (!this.selectedIds.contains(Long.valueOf(id))) {
                        this.selectedIds.add(Long.valueOf(id));
                    }
                    long id3 = contact.getId();
                    ContactsAdapter adapter3 = this.adapter;
                    if (adapter3 != null) {
                        adapter3.selectedContacts.put(id3, Boolean.valueOf(true));
                    }
                    addChip(contact, new ContactItemMapper(this));
                }
                // The delegate button is shown only while at least one id is selected; deselecting
                // the last one hides it.
                if (this.selectedIds.isEmpty()) {
                    AdminDelegationView view = this.view2;
                    if (view != null) {
                        view.hideDelegateButton();
                    }
                } else {
                    AdminDelegationView view2 = this.view2;
                    if (view2 != null) {
                        view2.showDelegateButton();
                    }
                }
                RecyclerView.Adapter adapter4 = this.adapter;
                if (adapter4 != null) {
                    // Only the tapped row is redrawn.
                    adapter4.notifyItemChanged(indexOf);
                }
            }
        }
    }

    @Override
    public void onViewReady() {
        ContactsAdapter adapter = this.adapter;
        if (adapter != null) {
            // The presenter receives the adapter's swipe events.
            adapter.swipeCallback = this.presenter;
        }
    }

    @Override
    public void onAddClicked() {
        ContactsScreen view = this.view2;
        if (view != null) {
            view.showProgress();
        }
        AdminsView adminsView = this.presenter;
        if (adminsView != null) {
            final class GrantSuccessAction extends Lambda implements Function1 {
                @Override
                public Object invoke(Object o) {
                    ((Number) o).longValue();
                    AdminDelegationFragment fragment = AdminDelegationFragment.this;
                    fragment.pendingCount++;
                    AdminDelegationFragment.checkAllGranted(fragment);
                    return Unit.INSTANCE;
                }

                public GrantSuccessAction() {
                    super(1);
                }
            }
            final class GrantFailureAction extends Lambda implements Function1 {
                @Override
                public Object invoke(Object o) {
                    ((Number) o).intValue();
                    AdminDelegationFragment fragment = AdminDelegationFragment.this;
                    fragment.pendingCount++;
                    AdminDelegationFragment.checkAllGranted(fragment);
                    return Unit.INSTANCE;
                }

                public GrantFailureAction() {
                    super(1);
                }
            }
            // grantAdmins sends one request per id, so pendingCount can reach selectedIds.size()
            // only after every request has answered.
            adminsView.grantAdmins(this.selectedIds, new GrantSuccessAction(), new GrantFailureAction());
        }
    }

    @Override
    public void onContactsSelected(List<Contact> list) {
        Intrinsics.checkNotNullParameter(list, "contacts");
        for (Contact contact : list) {
            // Existing admins can't be picked and no row can be swiped; the selected flag is
            // restored from selectedIds, so choices carry over when the list is loaded again.
            contact.selectable = !this.adminIds.contains(Long.valueOf(contact.getId()));
            contact.swipeable = false;
            contact.selected = this.selectedIds.contains(Long.valueOf(contact.getId()));
        }
        GroupContactsView groupContactsView = this.presenter;
        // Without a presenter, group id 0 is passed to mergeContacts.
        mergeContacts(list, groupContactsView == null ? 0L : groupContactsView.getGroupId());
        AdminDelegationView adminDelegationView = this.view2;
        if (adminDelegationView != null) {
            // The refresh replaces the adapter's selection with getSelectionMap, so afterwards the
            // adapter marks exactly the ids in selectedIds.
            adminDelegationView.runOnUiThread(new RefreshAdapterRunnable(this));
        }
    }

    @Subscribe
    public final void onNewMessage(OnGroupDeleted onGroupDeleted) {
        Intrinsics.checkNotNullParameter(onGroupDeleted, "event");
        long j = onGroupDeleted.groupId;
        GroupContactsView groupContactsView = this.presenter;
        Long l;
        if (groupContactsView == null) {
            l = null;
        } else {
            l = Long.valueOf(groupContactsView.getGroupId());
        }
        if (l != null && j == l.longValue()) {
            AdminDelegationView adminDelegationView = this.view2;
            if (adminDelegationView != null) {
                adminDelegationView.runOnUiThread(new UserRemovedRunnable(this));
            }
        }
    }
}
