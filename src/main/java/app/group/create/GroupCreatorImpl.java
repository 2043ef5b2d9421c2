/*
 * Sends a create-group request through ChainApi and mirrors the reply into the local database
 * before reporting the new id. createGroup trims the name, then passes the API a success handler
 * and a GroupCreateFailureCallback. On success the handler stores the group row, then one
 * membership per returned user, then the owner's membership, and only then calls onGroupCreated.
 */
package app.group.create;

import app.chain.api.ChainApi;
import org.koin.java.KoinJavaComponent;
import app.contacts.chips.GroupMembersPresenter;
import app.core.model.JsonFunction;


import org.koin.core.KoinComponent;

import java.util.ArrayList;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Group;
import org.talnefen.messenger.database.database.GroupMembership;
import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

public final class GroupCreatorImpl extends GroupMembersPresenter implements GroupCreator, KoinComponent {
    public GroupCreatorImpl(CreateGroupContract presenter) {
        super(presenter);
    }

    @Override
    public void createGroup(String groupNameOrigin, long[] members, Function0<Unit> onFailure, Function1<? super Long, Unit> onGroupCreated) {
        Intrinsics.checkNotNullParameter(groupNameOrigin, "groupNameOrigin");
        Intrinsics.checkNotNullParameter(onFailure, "onFailure");
        Intrinsics.checkNotNullParameter(onGroupCreated, "onGroupCreated");
        // Only leading and trailing whitespace is removed; CreateGroupPresenter checked the
        // untrimmed length.
        String groupName = StringsKt.trim(groupNameOrigin).toString();
        ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).createGroup(groupName, members, new JsonFunction() {
            @Override
            public void onSuccess(JSONObject data) {
                Intrinsics.checkNotNullParameter(data, "data");
                Intrinsics.checkNotNullParameter(data, "jsonObject");
                // The opt readers do not throw on missing keys: absent numbers become 0, an absent
                // name becomes an empty string and an absent flag becomes false.
                long groupId = data.optLong("group_id");
                String name = data.optString("name");
                long ownerId = data.optLong("owner_id");
                int incomingTickets = data.optInt("incomingTickets");
                boolean displayChat = data.optBoolean("display_chat");
                long lastIncomingMessage = data.optLong("last_incoming_message");
                Intrinsics.checkNotNullExpressionValue(name, "name");
                // Newlines in the server name become spaces; e.g. "Team\nA" is stored as "Team A".
                String singleLineName = StringsKt.replace(name, "\n", " ", false);
                Group group = new Group(groupId, singleLineName, ownerId, incomingTickets, displayChat, lastIncomingMessage);
                // The stored row keeps only the parsed group's id, name and isShowLiveChat().
                // getTimestamp2() and zeros fill the other slots, so owner_id, incomingTickets and
                // last_incoming_message are not saved here.
                Group storedGroup = new Group(group.getId(), group.getName(), GroupCreatorImpl.this.getTimestamp2(), 0, 0, group.isShowLiveChat(), 0L);
                ((DatabaseService) GroupCreatorImpl.this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                        .insertOrReplaceGroups(storedGroup);
                JSONArray users = data.optJSONArray("users");
                if (users != null) {
                    ArrayList<GroupMembership> memberships = new ArrayList<>();
                    int length = users.length();
                    for (int i = 0; i < length; i++) {
                        long userId = users.optLong(i);
                        // Each returned user gets status 3 and a running value starting at 1; e.g.
                        // users [7, 9] give (7, 3, 1) and (9, 3, 2). Without a users array, no
                        // member rows are written.
                        memberships.add(new GroupMembership(null, group.getId(), userId, 3, i + 1));
                    }
                    ((DatabaseService) GroupCreatorImpl.this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                            .insertOrReplaceGroupMemberships(memberships);
                }
                // Without an owner_id key the id falls back to getTimestamp2(). Status 1 is then
                // set on an existing row, possibly one just written from users, or on a new one.
                long ownerMemberId = data.optLong("owner_id", GroupCreatorImpl.this.getTimestamp2());
                GroupMembership membership = ((DatabaseService) GroupCreatorImpl.this.getKoin()
                        .get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                        .findGroupMembershipByUserIdAndGroupId(ownerMemberId, group.getId());
                if (membership == null) {
                    membership = new GroupMembership(null, group.getId(), ownerMemberId, 1, 0);
                } else {
                    membership.setStatus(1);
                }
                ((DatabaseService) GroupCreatorImpl.this.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                        .insertOrReplaceGroupMemberships(membership);
                // Reached only after every database write above has been issued.
                onGroupCreated.invoke(group.getId());
            }
        }, new GroupCreateFailureCallback(onFailure));
    }

    /**
     * Returns 0L here, not the created group's id.
     */
    @Override
    public long getGroupId() {
        return 0L;
    }
}
