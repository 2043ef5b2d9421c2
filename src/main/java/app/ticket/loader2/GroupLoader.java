/*
 * Fetches groups by id from the chain API, in the foreground or the background depending on the
 * forced flag, and reconciles the reply with the local database. The success handler parses groups
 * with Jackson and separately walks the raw JSON to build one membership row per listed user. Rows
 * that match cached ones keep their local id and ticket timestamp, and cached rows missing from
 * the reply get status 4. It then saves memberships, starts a ContactLoader for every contact
 * seen, saves the groups, notifies the listener and posts a sticky completion event.
 */
package app.ticket.loader2;

import app.analytics.Tracker;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;
import kotlin.collections.MapsKt;
import app.chain.api.ChainApi;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.core.result.DtoError;
import app.events.refresh.OnRefreshLoadingCompleted;
import app.membership.NonPublicMembership;
import app.membership.PublicMembership;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Group;
import org.talnefen.messenger.database.database.GroupMembership;
import org.json.JSONArray;
import org.json.JSONObject;

public final class GroupLoader implements org.koin.core.KoinComponent {
    /**
     * Chooses fetchGroups over fetchGroupsBackground, and is passed on to the ContactLoader
     * started after a successful load.
     */
    public final boolean isForced;
    /**
     * May be null; it is checked before each callback, and onGroupsLoaded runs only after the
     * non-null check earlier in the same handler.
     */
    public final GroupLoadListener listener;
    /**
     * Contact ids collected from every parsed membership, kept in insertion order with duplicates
     * collapsed. It lives on the loader, so a second syncGroups call on the same instance adds to
     * the ids from the first.
     */
    public final Set<Long> loadedContactIds = new LinkedHashSet();

    public GroupLoader(boolean isForced, GroupLoadListener listener) {
        this.isForced = isForced;
        this.listener = listener;
    }

    // Key identifying a membership by its group and contact
    public static final String membershipKey(GroupLoader loader, GroupMembership membership) {
        // For example, group 12 and contact 5 give "12_5"; public memberships use group 0, which
        // keeps their keys apart from groups with nonzero ids.
        return membership.getGroupId() + "_" + membership.getContactId();
    }

    /**
     * Requests the groups for ids and handles the reply asynchronously through the two callbacks
     * built below; contactsView may be null.
     */
    public final void syncGroups(final long refreshId, long[] ids, ContactsView2 contactsView) {
        // An empty id list skips the network call and immediately posts the completion event with
        // the same 4 used on success and a count of zero.
        if (ids.length == 0) {
            EventBus.getDefault().postSticky(new OnRefreshLoadingCompleted(refreshId, 4, 0));
            return;
        }
        JsonFunction jsonFunction = new JsonFunction() {
            @Override
            public void onSuccess(JSONObject data) {
                // A missing or non-array groups field is reported through onGroupsMissing, and
                // nothing is saved or posted.
                JSONArray groupsArray = data.optJSONArray("groups");
                if (groupsArray == null) {
                    GroupLoadListener groupListener = GroupLoader.this.listener;
                    if (groupListener != null) {
                        groupListener.onGroupsMissing();
                    }
                } else if (GroupLoader.this.listener != null) {
                    GroupLoadListener activeListener = GroupLoader.this.listener;
                    // A busy listener drops the whole reply: nothing is parsed, saved or posted,
                    // not even the completion event.
                    if (activeListener != null && !activeListener.isBusy()) {
                        try {
                            String groupsJson = groupsArray.toString();
                            // Mapper with the naming strategy applied to both configs
                            com.fasterxml.jackson.databind.ObjectMapper mapper = new com.fasterxml.jackson.databind.ObjectMapper();
                            mapper.setPropertyNamingStrategy(com.fasterxml.jackson.databind.PropertyNamingStrategies.SNAKE_CASE);
                            // Jackson maps snake_case JSON fields onto Group objects; memberships
                            // are not taken from this result but rebuilt from the raw array below.
                            List groups = (List) mapper.readValue(groupsJson, new GroupListTypeToken());
                            ArrayList memberships = new ArrayList();
                            // Walks the raw groups array entry by entry, adding each entry's
                            // memberships to one flat list.
                            int length = groupsArray.length();
                            if (length > 0) {
                                int index = 0;
                                while (true) {
                                    int nextIndex = index + 1;
                                    JSONObject groupObject = groupsArray.getJSONObject(index);
                                    long groupId = groupObject.getLong("group_id");
                                    // A group_id of 0 marks the public entry, whose members sit
                                    // under contacts; any other id reads owner_id and a users
                                    // array instead.
                                    if (groupId == 0) {
                                        JSONArray contactsArray = groupObject.getJSONArray("contacts");
                                        ArrayList<PublicMembership> publicMemberships = new ArrayList<>();
                                        int contactsLength = contactsArray.length();
                                        if (contactsLength > 0) {
                                            int contactIndex = 0;
                                            while (true) {
                                                int nextContactIndex = contactIndex + 1;
                                                JSONObject contactObject = contactsArray.getJSONObject(contactIndex);
                                                // Missing fields fall back to user id -1, an empty
                                                // role and weight -1.0.
                                                long userId = contactObject.optLong("user_id", -1L);
                                                String userRole = contactObject.optString("user_role", "");
                                                double weight = contactObject.optDouble("weight", -1.0d);
                                                publicMemberships.add(new PublicMembership(userId, userRole, weight));
                                                if (nextContactIndex >= contactsLength) {
                                                    break;
                                                }
                                                contactIndex = nextContactIndex;
                                            }
                                        }
                                        // Each public member becomes a row with group 0, status 3,
                                        // its role and weight, and its index in the contacts array
                                        // as the last argument.
                                        ArrayList publicGroupMemberships = new ArrayList(CollectionsKt.collectionSizeOrDefault(publicMemberships, 10));
                                        int position = 0;
                                        for (PublicMembership publicMembership : publicMemberships) {
                                            int nextPosition = position + 1;
                                            // Position only turns negative after int overflow, in
                                            // which case throwIndexOverflow throws.
                                            if (position < 0) {
                                                CollectionsKt.throwIndexOverflow();
                                                throw null;
                                            }
                                            // Records every member so the contact loader started
                                            // later fetches them too.
                                            GroupLoader.this.loadedContactIds.add(publicMembership.userId);
                                            publicGroupMemberships.add(new GroupMembership(null, Long.valueOf(0L), publicMembership.userId, 3, publicMembership.userRole, publicMembership.weight, 0L, position));
                                            position = nextPosition;
                                        }
                                        memberships.addAll(publicGroupMemberships);
                                    } else {
                                        long ownerId = groupObject.getLong("owner_id");
                                        JSONArray usersArray = groupObject.getJSONArray("users");
                                        ArrayList<NonPublicMembership> nonPublicMemberships = new ArrayList<>();
                                        int usersLength = usersArray.length();
                                        if (usersLength > 0) {
                                            int userIndex = 0;
                                            while (true) {
                                                int nextUserIndex = userIndex + 1;
                                                JSONObject userObject = usersArray.getJSONObject(userIndex);
                                                // Unlike the public branch, missing fields here
                                                // default to id 0, an empty role, permission 0 and
                                                // weight 0.0.
                                                long userId = userObject.optLong("user_id");
                                                String userRole = userObject.optString("user_role");
                                                int permission = userObject.optInt("permission");
                                                double weight = userObject.optDouble("weight", 0.0d);
                                                nonPublicMemberships.add(new NonPublicMembership(userId, userRole, permission, weight));
                                                if (nextUserIndex >= usersLength) {
                                                    break;
                                                }
                                                userIndex = nextUserIndex;
                                            }
                                        }
                                        ArrayList groupMemberships = new ArrayList(CollectionsKt.collectionSizeOrDefault(nonPublicMemberships, 10));
                                        int position = 0;
                                        for (NonPublicMembership nonPublicMembership : nonPublicMemberships) {
                                            int nextPosition = position + 1;
                                            if (position < 0) {
                                                CollectionsKt.throwIndexOverflow();
                                                throw null;
                                            }
                                            GroupLoader.this.loadedContactIds.add(nonPublicMembership.userId);
                                            // 1: owner with permission, 2: other user with permission, 3: without permission
                                            int status = nonPublicMembership.permission == 1 ? nonPublicMembership.userId == ownerId ? 1 : 2 : 3;
                                            // For example, with owner 7, user 7 with permission 1
                                            // gets status 1, user 9 with permission 1 gets 2, and
                                            // any permission other than 1 gets 3 whoever the owner
                                            // is.
                                            groupMemberships.add(new GroupMembership(null, Long.valueOf(groupId), nonPublicMembership.userId, status, nonPublicMembership.userRole, nonPublicMembership.weight, 0L, position));
                                            position = nextPosition;
                                        }
                                        memberships.addAll(groupMemberships);
                                    }
                                    if (nextIndex >= length) {
                                        break;
                                    }
                                    index = nextIndex;
                                }
                            }
                            Iterable<Group> groupIterable = groups;
                            // Cached memberships are looked up only for the ids of the groups
                            // Jackson parsed.
                            ArrayList<Long> groupIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(groupIterable, 10));
                            for (Group group : groupIterable) {
                                groupIds.add(Long.valueOf(group.getId()));
                            }
                            List<GroupMembership> cachedMemberships = ((DatabaseService) GroupLoader.this.getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findGroupMembershipsByGroups(groupIds);
                            int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(cachedMemberships, 10));
                            // Indexes cached rows by membership key, where a later row with the
                            // same key overwrites an earlier one; the mutable copy below shrinks
                            // as matches are found.
                            LinkedHashMap cachedByKey = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                            for (GroupMembership groupMembership : cachedMemberships) {
                                cachedByKey.put(GroupLoader.membershipKey(GroupLoader.this, groupMembership), groupMembership);
                            }
                            Map unmatched = MapsKt.toMutableMap(cachedByKey);
                            // Keep the local id and ticket timestamp of memberships already cached
                            Iterator it = memberships.iterator();
                            while (it.hasNext()) {
                                GroupMembership membership = (GroupMembership) it.next();
                                String key = GroupLoader.membershipKey(GroupLoader.this, membership);
                                // Removing the key leaves in unmatched only cached rows the reply
                                // no longer lists; if the reply repeats a key, only its first
                                // occurrence inherits the cached values.
                                if (unmatched.containsKey(key)) {
                                    GroupMembership cached = (GroupMembership) unmatched.get(key);
                                    membership.setId(cached.getId());
                                    GroupMembership cachedForTimestamp = (GroupMembership) unmatched.get(key);
                                    membership.lastTicketCreationTimestamp = cachedForTimestamp.lastTicketCreationTimestamp;
                                    unmatched.remove(key);
                                }
                            }
                            // Cached memberships missing from the response get status 4
                            ArrayList<Long> removedContactIds = new ArrayList<>();
                            if (!unmatched.isEmpty()) {
                                // Walks the original list rather than the map, so each stale
                                // cached row is appended as-is with status 4, and cached rows
                                // sharing a key are all appended.
                                for (GroupMembership cachedMember : cachedMemberships) {
                                    GroupLoader groupLoader = GroupLoader.this;
                                    if (unmatched.containsKey(GroupLoader.membershipKey(groupLoader, cachedMember))) {
                                        cachedMember.setStatus(4);
                                        memberships.add(cachedMember);
                                        // Only stale rows of the public group 0 feed
                                        // removedContactIds, which are later passed to
                                        // showGroupIds.
                                        if (cachedMember.getGroupId() == 0) {
                                            removedContactIds.add(Long.valueOf(cachedMember.getContactId()));
                                        }
                                    }
                                }
                            }
                            ((DatabaseService) GroupLoader.this.getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceGroupMembershipsForced(memberships);
                            // Starts loading contacts for every id gathered in loadedContactIds,
                            // with the same forced flag, refreshId and view.
                            new ContactLoader(GroupLoader.this.isForced).load(refreshId, CollectionsKt.toLongArray(GroupLoader.this.loadedContactIds), contactsView);
                            ((DatabaseService) GroupLoader.this.getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceGroups(groups);
                            // The listener is notified only after both database writes; when it is
                            // a GroupEventListener, this posts the groups as a sticky event.
                            GroupLoader.this.listener.onGroupsLoaded(groups);
                            if (contactsView != null) {
                                contactsView.showGroupIds(removedContactIds);
                            }
                            // Completion carries the number of parsed groups and is posted only on
                            // this path, so a parse or database failure leaves no completion
                            // event.
                            EventBus.getDefault().postSticky(new OnRefreshLoadingCompleted(refreshId, 4, groups.size()));
                        } catch (Exception e) {
                            ((Tracker) GroupLoader.this.getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(Tracker.class), null, null)).recordException("group", e);
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        JsonCallback jsonCallback = new JsonCallback() {
            @Override
            public void onError(JSONObject error) {
                // Server errors become a DtoError built from the num and description fields, which
                // default to 0 and an empty string when absent.
                ResultListener resultListener = GroupLoader.this.listener;
                if (resultListener != null) {
                    resultListener.onResult(new DtoError(error.optInt("num"), error.optString("description")));
                }
            }
        };
        // Both branches send the same ids and callbacks; only the API method differs.
        if (this.isForced) {
            ((ChainApi) getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).fetchGroups(ids, jsonFunction, jsonCallback);
        } else {
            ((ChainApi) getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ChainApi.class), null, null)).fetchGroupsBackground(ids, jsonFunction, jsonCallback);
        }
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
