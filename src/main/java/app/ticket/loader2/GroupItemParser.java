/*
 * Parses one element of a groups JSON array into either a deletion or a kept group entry, and runs
 * on a pool thread. Each instance holds the array, its own index and the GroupMapCallback state
 * shared by all parsers of that array. A group whose "s" field is 0 is removed from the database,
 * announced, and counted in parsedGroups. Any other group is appended to the shared groupMapItems
 * and groupIds. The parser whose deletion brings the count to the array length finishes the
 * refresh.
 */
package app.ticket.loader2;

import app.events.refresh.OnRefreshLoadingCompleted;
import org.koin.java.KoinJavaComponent;
import kotlin.ResultKt;
import app.events.refresh.OnRefreshMapLoaded;

import loadingevents.OnGroupDeleted;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.Objects;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.GroupMapItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

@DebugMetadata(c = "org.talnefen.messenger.loader.loader.RefreshLoadingCommand$load$onOk$1$parseAndLoadGroups$1$1", f = "RefreshLoadingCommand.kt", l = {}, m = "invokeSuspend")
public final class GroupItemParser extends SuspendLambda implements Function2<Object, Object, Object> {
    // Used only in the two completion events posted when the count reaches the array length.
    public final long requestId;
    public final long roomId;
    public final BaseSyncController listener;
    public final GroupMapCallback state;
    public final JSONArray groups;
    // Position in groups that this instance reads; the launcher gives each parser a different
    // index.
    public final int index;

    public GroupItemParser(JSONArray array, int index, BaseSyncController command, GroupMapCallback callback, long roomId, long requestId, Continuation<? super GroupItemParser> continuation) {
        // Arity 2 matches Function2: the scope and the continuation passed to invoke.
        super(2, (Continuation) continuation);
        this.groups = array;
        this.index = index;
        this.listener = command;
        this.state = callback;
        this.roomId = roomId;
        this.requestId = requestId;
    }

    @NotNull
    @Override
    public final Continuation<Unit> create(@Nullable Object obj, @NotNull Continuation<?> completion) {
        // Copies every captured value into a new instance, so each run works on its own object
        // while sharing state and groups.
        return (Continuation<Unit>) (Continuation) new GroupItemParser(this.groups, this.index, this.listener, this.state, this.roomId, this.requestId, (Continuation) completion);
    }

    @Nullable
    @Override
    public final Object invoke(@NotNull Object obj, @Nullable Object completion) {
        // invokeSuspend never suspends, so invoke returns Unit.INSTANCE once the element is fully
        // handled.
        return ((GroupItemParser) (Object) create((CoroutineScope) obj, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Nullable
    @Override
    public final Object invokeSuspend(@NotNull Object obj) {
        // Rethrows at once if this coroutine was resumed with a failed result.
        ResultKt.throwOnFailure(obj);
        JSONObject groupJson = this.groups.optJSONObject(this.index);
        // A missing or non-object element is only counted: GroupMapCallback's ticket loop, which
        // runs after every parser and counts the other groups, skips it.
        if (groupJson == null) {
            this.state.parsedGroups.incrementAndGet();
            return Unit.INSTANCE;
        }
        // optLong gives 0 when "gi" is missing or not a number, so such a group goes on with id 0
        // in both branches.
        long groupId = groupJson.optLong("gi");
        long lastGroupEvent = groupJson.optLong("lge");
        // With -111 as the default, a missing "s" is not 0, so the group is kept; only an explicit
        // 0 deletes it.
        if (groupJson.optInt("s", -111) == 0) {
            // Fails with NullPointerException before any database change if no listener was given.
            Objects.requireNonNull(this.listener);
            ((DatabaseService) KoinJavaComponent.getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).removeGroup(groupId);
            // Posted after removeGroup returns, once per deleted group, before the count is
            // checked.
            org.greenrobot.eventbus.EventBus.getDefault().post(new OnGroupDeleted(groupId));
            // parsedGroups is shared by all parsers of this array, which run on separate threads,
            // and by GroupMapCallback's ticket loop, which counts the groups kept. Whichever
            // brings it to groups.length() reloads the room and posts the completion events.
            if (this.state.parsedGroups.incrementAndGet() == this.groups.length()) {
                this.listener.loadGroup(this.roomId);
                this.listener.onGroupsUpdated(this.roomId, this.state.groupMapItems);
                // A sticky post is kept by EventBus, so a subscriber that registers after
                // completion still receives the last one.
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(new OnRefreshLoadingCompleted(this.requestId, 1, 0));
                org.greenrobot.eventbus.EventBus.getDefault().post(new OnRefreshMapLoaded(this.requestId, this.roomId));
            }
            return Unit.INSTANCE;
        }
        // Pairs the id with "lge", which is 0 when missing.
        GroupMapItem groupItem = new GroupMapItem(groupId, lastGroupEvent);
        // Each kept group adds one entry to each of the two collections; this path returns without
        // reaching the completion check.
        this.state.groupMapItems.add(groupItem);
        this.state.groupIds.add(Long.valueOf(groupId));
        return Unit.INSTANCE;
    }
}
