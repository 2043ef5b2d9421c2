/*
 * Supplies the admin screen with group data read once at construction: the current group id from
 * AppSettings, and the group row and its admin contacts from the database. grantAdmins sends one
 * ChainApi setGroupAdmin call per user and pairs each call with a GrantSuccessCallback, which
 * updates the local membership, and a GrantFailureCallback, which reports the error code.
 * isContactSelected reports existing admins as selected, and isContactAddable accepts only the
 * contact whose id is the group's user id. All services are looked up through the global Koin
 * container.
 */
package app.group.admin;

import app.chain.api.ChainApi;
import org.koin.java.KoinJavaComponent;
import app.contacts.chips.GroupMembersPresenter;
import app.settings2.AppSettings;


import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Group;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class GroupAdminsPresenter extends GroupMembersPresenter implements AdminsView, KoinComponent {
    /**
     * Snapshot taken in the constructor; the list is not loaded again afterwards.
     */
    public final List<Contact> admins;
    public final Group group;
    /**
     * Read from AppSettings at construction; every lookup and grant request uses this value.
     */
    public final long groupId2;

    public GroupAdminsPresenter(AdminScreenPresenter adminScreenPresenter) {
        super(adminScreenPresenter);
        Intrinsics.checkNotNullParameter(adminScreenPresenter, "presenter");
        // The group id has to be read first, because both database lookups below depend on it.
        this.groupId2 = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getCurrentGroupId();
        this.group = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findGroupById(this.groupId2);
        List<Contact> findAdminsByGroupId =
                ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                        .findAdminsByGroupId(this.groupId2);
        // A null admin list from the database throws here, so admins is never null.
        Intrinsics.checkNotNullExpressionValue(findAdminsByGroupId, "get<DatabaseService>().findAdminsByGroupId(groupId)");
        this.admins = findAdminsByGroupId;
    }

    @Override
    public List<Contact> getAdmins() {
        return this.admins;
    }

    /**
     * Sends one setGroupAdmin request per user, each with its own callbacks, so onOK or onFailure
     * fires once per user. An empty list sends nothing and fires no callback.
     */
    @Override
    public void grantAdmins(List<Long> usersToGrant, Function1<? super Long, Unit> onOK, Function1<? super Integer, Unit> onFailure) {
        Intrinsics.checkNotNullParameter(usersToGrant, "usersToGrant");
        Intrinsics.checkNotNullParameter(onOK, "onOK");
        Intrinsics.checkNotNullParameter(onFailure, "onFailure");
        for (Number number : usersToGrant) {
            // Each callback pair is bound to its own user id, so GrantSuccessCallback updates that
            // user's membership.
            long longValue = number.longValue();
            ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).setGroupAdmin(this.groupId2, longValue,
                    new GrantSuccessCallback(this, longValue, onOK), new GrantFailureCallback(this, onFailure));
        }
    }

    @Override
    public long getGroupId() {
        return this.groupId2;
    }

    @Override
    public boolean isContactAddable(Contact contact) {
        Intrinsics.checkNotNullParameter(contact, "contact");
        long id = contact.getId();
        Group group = this.group;
        Long l = null;
        if (!(group == null || group == null)) {
            l = group.getUserId();
        }
        // True only when the group row exists, has a user id, and that id equals the contact's; a
        // group with user id 7 makes only contact 7 addable.
        if (l == null || id != l.longValue()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isContactSelected(Contact contact) {
        Intrinsics.checkNotNullParameter(contact, "contact");
        Iterable iterable = this.admins;
        boolean z = iterable instanceof Collection;
        boolean z2 = false;
        // An empty admin collection skips the scan and yields false; otherwise the scan stops at
        // the first admin with the same id.
        if (!z || !((Collection) iterable).isEmpty()) {
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                if (((Contact) it.next()).getId() == contact.getId()) {
                    z2 = true;
                    break;
                }
            }
        }
        return z2;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
