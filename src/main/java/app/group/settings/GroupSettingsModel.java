/*
 * Data side of group settings: the stored member list, the caller's owner and admin roles, the
 * group record, and asynchronous load, leave, delete and remove operations that report back
 * through callbacks. removeMemberModel reports success as a Boolean and failure as an Integer
 * code.
 */
package app.group.settings;

import java.util.List;

import app.core.result.ResultHandler;
import app.ui.contract.ResourceProvider;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.Group;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface GroupSettingsModel extends ResourceProvider {
    void loadMembers(ResultHandler<List<Contact>> handler);

    void leaveGroupModel(GroupPresenterCallback callback);

    void deleteGroupModel(GroupPresenterCallback callback);

    void removeMemberLocally(long memberId);

    void removeMemberModel(long memberId, Function1<? super Boolean, Unit> onSuccess, Function1<? super Integer, Unit> onError);

    List<Contact> getMembers();

    boolean isAdmin();

    boolean isOwner();

    long getModelGroupId();

    Group getGroup();
}
