/*
 * Turns chat, ticket, group, contact, profile, draft and account operations into queued API tasks.
 * Most methods derive an int id from their arguments with TaskService.computeKey and skip the work
 * when TaskService already holds a task under that id. Otherwise they wrap a call object or lambda
 * and pass it to TaskService with a priority, a log label and a TaskTag that groups it by chat,
 * map, draft, message or ticket member. Priorities are either fixed constants or read from
 * TaskQueue state such as currentPriority, chatPriority and priorityFor. Chained ticket-member
 * calls register their chain on TaskQueue before the duplicate check, and draft writes cancel
 * earlier draft tasks before enqueueing.
 */
package app.api;

import app.chain.api.ChainApi;
import org.koin.java.KoinJavaComponent;
import kotlin.collections.MapsKt;
import app.chain.api.ChainRequest;
import app.task.queue.TaskQueue;
import app.network.task.ApiTask;
import app.network.task.TaskTag;
import app.network.task.TaskTag.DraftTag;
import app.network.task.TaskTag.GroupTag;
import app.network.task.TaskTag.MapTag;
import app.network.task.TaskTag.MessageTag;
import app.network.task.TaskTag.TicketMemberTag;
import app.network.socket.SocketManager;
import app.network.task2.TaskService;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

/**
 * Every request method builds a request id from its arguments through TaskService.requestId and
 * checks it with shouldSend. If the id is not pending, it hands a call object to TaskService with
 * a priority, a log tag and a grouping tag. getKoin() returns KoinJavaComponent.getKoin(), so both lookups used below
 * reach the same container.
 */
public class ChatService implements ChainApi, KoinComponent {

    /**
     * Returns the error listener as wrapped by TaskService.wrapErrorCallback for this request id.
     * The lambda-based requests below pass once as true.
     */
    public static final JsonCallback errorCallback(ChatService service, JsonCallback errorListener, int requestId, boolean once) {
        return ((TaskService) service.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null))
                .wrapErrorCallback(errorListener, requestId, once);
    }

    /**
     * Counterpart of errorCallback for the success side, wrapped by
     * TaskService.wrapSuccessCallback with the same request id and once flag.
     */
    public static final JsonFunction successCallback(ChatService service, JsonFunction successListener, int requestId, boolean once) {
        return ((TaskService) service.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null))
                .wrapSuccessCallback(successListener, requestId, once);
    }

    /**
     * Enqueues a request tagged with its chat; bit 0x40 of the mask selects the default operation step.
     */
    public static ApiTask enqueueRequest(ChatService service, Function0<Unit> call, int taskId, long apiTime, String tag,
                                         long chatId, Long chainId, int operationStep, int mask, Object unused) {
        int chainIdMask = mask & 0x20;
        // Callers in this class pass 96, which is 0x60, so 96 & 0x40 is 64, the test is true and
        // step becomes 0 whatever operationStep holds.
        int step = (mask & 0x40) != 0 ? 0 : operationStep;
        // The chain slot of startTaskWithLimits is always null from here, and the GroupTag is
        // built from chatId; chained work goes through enqueueTaskWithChain instead. Passing -1 as
        // chatId puts the task under GroupTag(-1).
        return ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null))
                .startTaskWithLimits(call, taskId, apiTime, tag, new GroupTag(chatId), null, step);
    }

    /**
     * Enqueues a background request; bit 0x10 of the mask replaces the chat id with -1.
     */
    public static void enqueueRequestBackground(ChatService service, Function0<Unit> call, int taskId, long apiTime,
                                                String tag, long chatId, int mask, Object unused) {
        // Example: fetchContactsBackground passes chatId 0 with mask 16; 16 & 0x10 is 16, so the
        // task is grouped under -1 rather than 0.
        service.enqueueBackgroundTask(call, taskId, apiTime, tag, (mask & 0x10) != 0 ? -1L : chatId);
    }

    @Override
    public void addGroupUser(long chatId, long userId, JsonFunction successListener, JsonCallback errorListener) {
        // The key inputs (chatId, userId) have the same shape as in setGroupAdmin,
        // deleteTicketUser and setTicketAlarm, so when computeKey maps equal inputs to equal ids a
        // pending one of those makes this call skip.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(chatId, userId);
        // On a duplicate nothing happens: the listeners are neither attached to the pending
        // request nor called, unlike fetchMessages, which attaches them.
        if (shouldSend(requestId)) {
            AddGroupUserCall request = new AddGroupUserCall(chatId, userId, this, successListener, requestId, errorListener);
            // The -1 chat id puts the task under GroupTag(-1) instead of the group's own id.
            enqueueRequest(this, request, requestId, 60L, "add_to_group", -1L, null, 0, 96, null);
        }
    }

    @Override
    public void updateTicket(long chatId, int type, Long value, JsonFunction successListener, JsonCallback errorListener) {
        // value may be null; it goes unchanged into both the key inputs and the call object.
        int requestId = ((TaskService) getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(chatId, type, value);
        if (shouldSend(requestId)) {
            TicketUpdateCall task = new TicketUpdateCall(chatId, type, value, this, successListener, requestId, errorListener);
            // Tagged MapTag(chatId), the same tag deleteTicket, closeTicket and setTicketAlarm
            // use, with no chain and step 0.
            enqueueTask(task, requestId, 60L, "update_stat", new MapTag(chatId));
        }
    }

    @Override
    public void fetchMessages(long chatId, long[] messagesIds, long lastMessageTime,
                           JsonFunction successListener, JsonCallback errorListener) {
        // chatId is not a key input, so two chats asking for the same messagesIds and
        // lastMessageTime give the same inputs; fetchMessagesTop builds its id from the same
        // inputs too.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(messagesIds, lastMessageTime);
        if (shouldSend(requestId)) {
            GetMessagesRequest request = new GetMessagesRequest(messagesIds, lastMessageTime, this,
                    successListener, requestId, errorListener);
            // The log label carries the ids, e.g. messagesIds {3, 7} gives get_messages_[3, 7].
            // This groups by the real chatId rather than -1.
            enqueueRequest(this, request, requestId, 30L, "get_messages_" + Arrays.toString(messagesIds), chatId, null, 0, 96, null);
        } else
            cancelRequest(requestId, successListener, errorListener);
    }

    @Override
    public void fetchContactsBackground(long[] userIds, long date,
                              JsonFunction successListener, JsonCallback errorListener) {
        // The +1 keeps this background fetch apart from fetchContactsTop, which keys on the same
        // userIds and date without it.
        int thisRequestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(userIds, date) + 1;
        if (shouldSend(thisRequestId)) {
            GetProfilesCall request = new GetProfilesCall(userIds, date, this, successListener, thisRequestId, errorListener);
            // Goes through the background path, submitBackgroundTask, rather than
            // startTaskWithLimits, at priority 1.
            enqueueRequestBackground(this, request, thisRequestId, 1L, "get_contacts_BG", 0L, 16, null);
        }
    }

    @Override
    public void loadProfile(JsonFunction successListener, JsonCallback errorListener) {
        // Every call passes the same fixed string, so while one profile load is pending the next
        // one is skipped without attaching its listeners.
        int taskId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey("USER_PROFILES_HASH");
        if (shouldSend(taskId)) {
            // The lambda is handed to the queue rather than called here; when run it sends an
            // empty JSON body and returns Unit to satisfy Function0.
            enqueueRequest(this, () -> {
                // Both wrapped listeners use the same taskId and once set to true, so they are
                // tied to this task's id in TaskService.
                SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/user/get_my_profile", new JSONObject(),
                        successCallback(this, successListener, taskId, true), errorCallback(this, errorListener, taskId, true), false, 16);
                return Unit.INSTANCE;
            }, taskId, 240L, "getUserPro", -1L, null, 0, 96, null);
        }
    }

    @Override
    public void updateProfile(JSONObject data, JsonFunction successListener, JsonCallback errorListener) {
        // Mixing System.currentTimeMillis into the key inputs means two calls with the same data a
        // moment apart do not pass identical inputs to computeKey.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null))
                .computeKey(data, System.currentTimeMillis());
        if (shouldSend(requestId)) {
            UpdateProfileRequest task = new UpdateProfileRequest(data, this, successListener, requestId, errorListener);
            enqueueRequest(this, task, requestId, 60L, "update_prof", -1L, null, 0, 96, null);
        }
    }

    @Override
    public void fetchTicketsTop(long chatId, long[] ticketsIds, Long lastDate, JsonFunction successListener, JsonCallback errorListener) {
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(ticketsIds, lastDate);
        // Top requests take the queue's current priority plus 2, e.g. currentPriority 50 gives 52.
        // It is read before the duplicate check, so it is computed even when nothing is enqueued.
        long apiTime = ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).currentPriority() + 2;
        if (shouldSend(requestId)) {
            GetTicketsLatestCall task = new GetTicketsLatestCall(lastDate, ticketsIds, this, successListener, requestId, errorListener);
            enqueueRequest(this, task, requestId, apiTime, "get_tickets_top_" + Arrays.toString(ticketsIds), chatId, null, 0, 96, null);
        } else {
            // A duplicate hands these listeners to the pending request through addListener instead
            // of dropping them.
            cancelRequest(requestId, successListener, errorListener);
        }
    }

    @Override
    public void loadSettings(JsonFunction successListener, JsonCallback errorListener) {
        // Like loadProfile, the key comes from one fixed string, so repeated calls collapse while
        // a settings load is pending.
        int taskId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey("USER_SETTINGS_HASH");
        if (shouldSend(taskId)) {
            enqueueRequest(this, () -> {
                // The request body holds one field, platform_id set to 3, built as a Kotlin map
                // and then converted to a JSONObject.
                Map map = MapsKt.mapOf(new Pair<>("platform_id", 3));
                JSONObject params = new JSONObject(map);
                SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/user/get_settings", params,
                        successCallback(this, successListener, taskId, true), errorCallback(this, errorListener, taskId, true), false, 16);
                return Unit.INSTANCE;
            }, taskId, 1L, "get_sett", -1L, null, 0, 96, null);
        }
    }

    @Override
    public void register(String email, String password, String username,
                         JsonFunction successListener, JsonCallback errorListener) {
        // Key inputs are the three credentials, but the id only labels the task and its listeners;
        // nothing here compares it against pending work.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null))
                .computeKey(email, password, username);
        // There is no shouldSend check, so every call enqueues, even with a matching request
        // pending. The same holds for login, resetPassword and forgotPassword.
        RegistrationCall call = new RegistrationCall(email, password, username, this, successListener, requestId, errorListener);
        // When computeKey returns equal ids for equal arguments, two identical registrations both
        // reach startTaskWithLimits under that same id.
        enqueueRequest(this, call, requestId, 60L, "register", -1L, null, 0, 96, null);
    }

    @Override
    public void searchProfiles(String search, JsonFunction successListener, JsonCallback errorListener) {
        // The search text is paired with the current time, so repeating the same search a moment
        // later does not pass identical key inputs.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null))
                .computeKey(search, System.currentTimeMillis());
        if (shouldSend(requestId)) {
            UserFindCall call = new UserFindCall(search, this, successListener, requestId, errorListener);
            enqueueRequest(this, call, requestId, 60L, "search_contacts", -1L, null, 0, 96, null);
        }
    }

    @Override
    public void fetchGroups(long[] groupsId,
                           JsonFunction listener, JsonCallback errorListener) {
        // fetchGroupsBackground keys on the same wrapped array plus 1, so for equal inputs the two
        // ids differ by one.
        int taskId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(new Object[]{groupsId});
        // Despite its name, date is a priority, currentPriority() + 2, not a timestamp.
        long date = ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).currentPriority() + 2;
        if (shouldSend(taskId)) {
            GetGroupsCall call = new GetGroupsCall(groupsId, this, listener, taskId, errorListener);
            enqueueRequest(this, call, taskId, date, "get_groups", -1L, null, 0, 96, null);
        } else {
            cancelRequest(taskId, listener, errorListener);
        }
    }

    @Override
    public List<ApiTask> deleteTicket(long chatId, JsonFunction listener, JsonCallback errorListener) {
        // Key inputs are chatId and the literal deleting, so they differ from closeTicket, which
        // pairs chatId with -1, and from updateTicket.
        int taskId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(chatId, "deleting");
        List tasks;
        if (shouldSend(taskId)) {
            // Queued tasks for the ticket are pulled out of TaskQueue before the delete is
            // enqueued and returned to the caller; on a duplicate nothing is removed and an empty
            // list is returned.
            tasks = ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).removeTicketTasks(chatId);
            DeleteTicketRequest task = new DeleteTicketRequest(chatId, this, listener, taskId, errorListener);
            // The delete itself is tagged MapTag(chatId), after the ticket's earlier tasks have
            // already been removed.
            enqueueTask(task, taskId, 60L, "delete_by_owner", new MapTag(chatId));
        } else {
            tasks = EmptyList.INSTANCE;
        }
        return tasks;
    }

    @Override
    public void createGroup(String name, long[] members, JsonFunction listener, JsonCallback errorListener) {
        // Key inputs are the name and member array; on a duplicate the call is dropped without
        // attaching listeners.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(name, members);
        if (shouldSend(requestId)) {
            GroupCreateCall request = new GroupCreateCall(name, members, this, listener, requestId, errorListener);
            enqueueRequest(this, request, requestId, 60L, "create_group", -1L, null, 0, 96, null);
        }
    }

    @Override
    public void fetchMap(long chatId, JsonFunction successListener, JsonCallback errorListener) {
        // fetchMapTop keys on the same chatId, so when computeKey is consistent a pending map
        // fetch from either method makes the other treat its call as a duplicate.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(chatId);
        if (shouldSend(requestId)) {
            MapSyncRequest call = new MapSyncRequest(chatId, this, successListener, requestId, errorListener);
            // Grouped under -1 rather than the map's chat, at priority 60.
            enqueueRequest(this, call, requestId, 60L, "get_map", -1L, null, 0, 96, null);
        } else {
            cancelRequest(requestId, successListener, errorListener);
        }
    }

    @Override
    public void fetchTicketsBackground(long chatId, long[] ticketsIds, Long lastDate,
                                       JsonFunction successListener, JsonCallback errorListener) {
        // The +1 separates this id from the ones fetchTicketsTop and fetchTickets build from the same
        // ticketsIds and lastDate.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(ticketsIds, lastDate) + 1;
        if (shouldSend(requestId)) {
            GetTicketsCall call = new GetTicketsCall(lastDate, ticketsIds, this, successListener, requestId, errorListener);
            // Unlike enqueueRequestBackground with mask 16, this groups the background task by the
            // real chatId, at priority 1.
            enqueueBackgroundTask(call, requestId, 1L, "get_tickets_BG_" + Arrays.toString(ticketsIds), chatId);
        }
    }

    @Override
    public void updateSettings(JSONObject data, JsonFunction listener, JsonCallback errorListener) {
        // The settings payload is paired with the current time, as in updateProfile, before
        // computing the id.
        int i = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null))
                .computeKey(data, System.currentTimeMillis());
        if (shouldSend(i)) {
            UpdateSettingsRequest task = new UpdateSettingsRequest(data, this, listener, i, errorListener);
            enqueueRequest(this, task, i, 60L, "update_sett", -1L, null, 0, 96, null);
        }
    }

    @Override
    public void checkMessage(String syncString, JsonFunction listener, JsonCallback errorListener) {
        // The sync string alone is the key input; on a duplicate the listeners are attached
        // directly through addListener, the same step cancelRequest performs.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(syncString);
        if (shouldSend(requestId))
            enqueueRequest(this, new CheckMessageCall(syncString, this, listener, requestId, errorListener), requestId, 60L,
                    "check_message", -1L, null, 0, 96, null);
        else
            ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).addListener(requestId, true, listener, errorListener);
    }

    @Override
    public void fetchContactsTop(long[] userIds, long date, JsonFunction successListener, JsonCallback errorListener) {
        // Same key inputs as fetchContactsBackground minus its +1, so the top and background
        // fetches of one user set keep separate ids.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(userIds, date);
        long apiTime = ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).currentPriority() + 2;
        if (shouldSend(requestId)) {
            // Priority is currentPriority() + 2 and the group is -1, regardless of which chat
            // asked.
            GetUserProfilesUnauthenticatedCall call = new GetUserProfilesUnauthenticatedCall(userIds, date, this, successListener, requestId, errorListener);
            enqueueRequest(this, call, requestId, apiTime, "get_contacts_on_top", -1L, null, 0, 96, null);
        } else {
            cancelRequest(requestId, successListener, errorListener);
        }
    }

    @Override
    public void deleteContact(long contactId, JsonFunction successListener, JsonCallback errorListener) {
        // addContact keys on the same contactId, so while an add for a contact is pending a delete
        // for it is skipped, and the reverse; neither attaches listeners then.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(contactId);
        if (shouldSend(requestId)) {
            DeleteContactRequest call = new DeleteContactRequest(contactId, this, successListener, requestId, errorListener);
            enqueueRequest(this, call, requestId, 60L, "del_contact", -1L, null, 0, 96, null);
        }
    }

    @Override
    public void createMessage(long messageId, long chatId, String data, long[] userIds, long[] attachmentIds, String syncString,
                             JsonFunction listener, JsonCallback errorListener) {
        // messageId is left out of the key inputs and is used only in the MessageTag.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null))
                .computeKey(chatId, data, userIds, attachmentIds, syncString);
        MessageTag tag = new MessageTag(messageId, chatId);
        // The message runs at the higher of the queue's current priority and the chat's priority,
        // e.g. 40 and 55 give 55.
        long apiTime = Math.max(((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).currentPriority(),
                ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).chatPriority(chatId));
        if (shouldSend(requestId)) {
            MessageCreateCall createMessageObject = new MessageCreateCall(chatId, data, userIds, attachmentIds, syncString,
                    this, listener, requestId, errorListener);
            // Tagged MessageTag(messageId, chatId) and sent through enqueueTask with step 0.
            enqueueTask(createMessageObject, requestId, apiTime, "create_message", tag);
        }
        // the chat's queued tasks are moved to the same priority as the new message
        for (ApiTask job : ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).chatTasks(chatId)) {
            // This loop runs whether or not the message was enqueued, so a duplicate still
            // re-prioritises every task TaskQueue lists for the chat.
            job.priority = apiTime;
        }
    }

    @Override
    public void login(String email, String password,
                     JsonFunction listener, JsonCallback errorListener) {
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(email, password);
        AuthByEmailCall call = new AuthByEmailCall(email, password, this, listener, requestId, errorListener);
        enqueueRequest(this, call, requestId, 60L, "auth", -1L, null, 0, 96, null);
    }

    @Override
    public void deleteTicketUser(long chatId, long userId, JsonFunction listener, JsonCallback errorListener, ChainRequest chain) {
        // The chain is registered with TaskQueue even when the request turns out to be a
        // duplicate, and chain must be non-null because its fields are read unconditionally.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(chatId, userId);
        ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).registerChain(chain.chainId);
        if (shouldSend(requestId)) {
            DeleteTicketUserRequest request = new DeleteTicketUserRequest(chatId, userId, this, listener, requestId, errorListener);
            // The chain id and operation step from the ChainRequest go to startTaskWithLimits,
            // under TicketMemberTag(chatId, userId).
            enqueueTaskWithChain(request
                    , requestId, 60L, "del_from_tick", new TicketMemberTag(chatId, userId), chain.chainId, chain.operationStep);
        }
    }

    /**
     * Attaches success and error to the already pending request with this id through addListener.
     * Methods call this when shouldSend reports a duplicate.
     */
    public final void cancelRequest(int id, JsonFunction success, JsonCallback error) {
        ((TaskService) getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).addListener(id, true, success, error);
    }

    /**
     * Removes the queued draft task ids for this owner and chat from TaskQueue, then cancels each
     * id in TaskService; an empty list cancels nothing. setDraft and deleteDraft call it before
     * enqueueing their own draft task.
     */
    public final void cancelDraftTasks(long ownerId, long chatId) {
        List<Integer> taskIds = ((TaskQueue) getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).removeDraftTaskIds(ownerId, chatId);
        for (int i = 0; i < taskIds.size(); i++) {
            ((TaskService) getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).cancelTask(true, taskIds.get(i));
        }
    }

    @Override
    public void fetchDrafts(Long chatId, JsonFunction listener, JsonCallback errorListener) {
        // There is no duplicate check; the call goes through TaskService.startTask rather than
        // startTaskWithLimits. A null chatId is grouped under -1.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(chatId, "drafts");
        // Priority is currentPriority() + 2, as in the top fetches, e.g. 50 gives 52.
        long apiTime = ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).currentPriority() + 2;
        ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null))
                .startTask(new GetDraftRequest(chatId, this, listener, requestId, errorListener), requestId, apiTime, "all_drafts",
                        new GroupTag(chatId == null ? -1L : chatId.longValue()));
    }

    /**
     * Returns true only when TaskService holds no task under this id; methods that consult it
     * enqueue at most one task per id at a time, and the id becomes sendable again once
     * TaskService no longer holds it.
     */
    public final boolean shouldSend(int i) {
        return !((TaskService) getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).hasTask(i);
    }

    @Override
    public void fetchGroupsBackground(long[] groupsId, JsonFunction listener, JsonCallback errorListener) {
        // The +1 separates this id from fetchGroups for the same groupsId.
        int thisRequestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(new Object[]{groupsId}) + 1;
        if (shouldSend(thisRequestId)) {
            GetGroupsUnauthenticatedCall request = new GetGroupsUnauthenticatedCall(groupsId, this, listener, thisRequestId, errorListener);
            // Mask 16 replaces the 0L chat id with -1; the log label get_groups is the same as
            // fetchGroups even though the ids differ by one.
            enqueueRequestBackground(this, request, thisRequestId, 1L, "get_groups", 0L, 16, null);
        }
    }

    /**
     * Foreground enqueue with a caller-chosen TaskTag, no chain and step 0; the MapTag,
     * MessageTag, DraftTag and NoneTag requests go through here.
     */
    public final ApiTask enqueueTask(Function0<Unit> call, int taskId, long priority, String tag, TaskTag groupTag) {
        return ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).startTaskWithLimits(call, taskId, priority, tag, groupTag, null, 0);
    }

    @Override
    public void setTicketAlarm(long chatId, long ruid, JsonFunction successListener, JsonCallback errorListener) {
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(chatId, ruid);
        if (shouldSend(requestId)) {
            // A chat that is not queued gets 60; otherwise the alarm runs 5 below the higher of
            // chat and alarm priority, e.g. 100 and 80 give 95.
            long timePass = !((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).isQueued(chatId) ? 60L
                    : Math.max(((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).chatPriority(chatId),
                    ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).alarmPriority(chatId)) - 5;
            SetTicketAlarmCall task = new SetTicketAlarmCall(chatId, ruid, this, successListener, requestId, errorListener);
            // Tagged MapTag(chatId), the same tag updateTicket and closeTicket use.
            enqueueTask(task, requestId, timePass, "alarm_set", new MapTag(chatId));
        }
    }

    /**
     * Like enqueueTask but forwards the chain id and operation step of a ChainRequest; the ticket
     * member add and delete calls use it.
     */
    public final ApiTask enqueueTaskWithChain(Function0<Unit> call, int taskId, long apiTime, String tag, TaskTag groupTag, Long chainId, int operationStep) {
        return ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null))
                .startTaskWithLimits(call, taskId, apiTime, tag, groupTag, chainId, operationStep);
    }

    @Override
    public void deleteGroupUser(long newTime, long userUid,
                               JsonFunction successListener, JsonCallback errorListener) {
        // Key inputs are newTime and userUid; the log label new_admin is the same one
        // setGroupAdmin uses.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(newTime, userUid);
        if (shouldSend(requestId)) {
            GroupDelUserCall task = new GroupDelUserCall(newTime, userUid, this, successListener, requestId, errorListener);
            enqueueRequest(this, task, requestId, 60L, "new_admin", -1L, null, 0, 96, null);
        }
    }

    @Override
    public void setDraft(long ownerId, long chatId, String data, long[] userIds, long[] attachmentIds,
                         JsonFunction listener, JsonCallback errorListener) {
        // The key covers owner, chat, text, users and attachments, but it only labels this task
        // since no duplicate check follows.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null))
                .computeKey(ownerId, chatId, data, userIds, attachmentIds);
        DraftTag tag = new DraftTag(ownerId, chatId);
        // priorityFor is read before cancelDraftTasks removes this draft's queued tasks, so the
        // new task takes the value computed while they are still queued.
        long apiTime = ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).priorityFor(tag);
        // Earlier draft tasks for the pair are cancelled and the new one is always enqueued, so
        // the latest draft replaces any pending one.
        cancelDraftTasks(ownerId, chatId);
        // After enqueueing, the chat priority is raised under a key where chatId 0 maps to the
        // negated owner; e.g. ownerId 42 with chatId 0 gives key -42, and chatId 7 gives 7.
        enqueueTask(new DraftSetCall(ownerId, chatId, data, userIds, attachmentIds, this, listener, requestId, null),
                requestId, apiTime, "set_draft", tag);
        // private chats are keyed by the negated owner id
        long chatKey = chatId == 0L ? -ownerId : chatId;
        ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).raiseChatPriority(chatKey);
    }

    /**
     * Background path: hands the call to submitBackgroundTask grouped by GroupTag(chatId), with no
     * chain and no step.
     */
    public final void enqueueBackgroundTask(Function0<Unit> call, int taskId, long apiTime, String tag, long chatId) {
        ((TaskService) getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null))
                .submitBackgroundTask(call, taskId, apiTime, tag, new GroupTag(chatId));
    }

    @Override
    public void setGroupAdmin(long chatId, long userId, JsonFunction successListener, JsonCallback errorListener) {
        // Same key input shape as addGroupUser, so for the same pair a pending add makes this
        // admin change skip when computeKey maps equal inputs to equal ids.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(chatId, userId);
        if (shouldSend(requestId)) {
            SetGroupAdminCall task = new SetGroupAdminCall(chatId, userId, this, successListener, requestId, errorListener);
            enqueueRequest(this, task, requestId, 60L, "new_admin", -1L, null, 0, 96, null);
        }
    }

    @Override
    public List<ApiTask> closeTicket(long chatId, JsonFunction listener, JsonCallback errorListener) {
        // Key inputs chatId and -1 differ from deleteTicket's literal, so a pending delete does
        // not block a close through the id check.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(chatId, -1);
        List tasks;
        if (shouldSend(requestId)) {
            // As in deleteTicket, the ticket's queued tasks are removed and returned only when the
            // close is actually enqueued.
            tasks = ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).removeTicketTasks(chatId);
            CloseTicketCall task = new CloseTicketCall(chatId, -1, this, listener, requestId, errorListener);
            enqueueTask(task, requestId, 60L, "update_stat", new MapTag(chatId));
        } else {
            tasks = EmptyList.INSTANCE;
        }
        return tasks;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public void addTicketUser(long chatId, long userId, String data,
                           JsonFunction listener, JsonCallback errorListener, ChainRequest chain) {
        // data is a key input here, so adding the same user with different data yields different
        // inputs; the chain is registered before the duplicate check.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(chatId, userId, data);
        ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).registerChain(chain.chainId);
        if (shouldSend(requestId)) {
            AddTicketUserCall request = new AddTicketUserCall(chatId, userId, data, this, listener, requestId, errorListener);
            // Grouped under TicketMemberTag(chatId, userId), the same tag deleteTicketUser uses
            // for the pair.
            enqueueTaskWithChain(request, requestId, 60L, "add_to_tick", new TicketMemberTag(chatId, userId), chain.chainId,
                    chain.operationStep);
        }
    }

    @Override
    public void fetchMessagesBackground(long chatId, long[] messagesIds, long lastMessageTime,
                            JsonFunction listener, JsonCallback errorListener) {
        // The +1 separates this id from fetchMessages and fetchMessagesTop for the same messagesIds
        // and lastMessageTime.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(messagesIds, lastMessageTime) + 1;
        if (shouldSend(requestId)) {
            GetMessagesCall request = new GetMessagesCall(messagesIds, lastMessageTime, this, listener, requestId, errorListener);
            // Background priority 6, grouped by the real chatId, with the ids in the log label as
            // in fetchMessages.
            enqueueBackgroundTask(request, requestId, 6L, "get_messages_BG_" + Arrays.toString(messagesIds), chatId);
        }
    }

    @Override
    public void clearFcmToken(long chatId, String fcmToken, JsonFunction listener, JsonCallback errorListener) {
        // No duplicate check; the task is built by hand and added straight to TaskService instead
        // of passing through startTaskWithLimits.
        int taskId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey("RESET FCM", fcmToken);
        ClearFcmCall request = new ClearFcmCall(chatId, fcmToken, this, listener, taskId, errorListener);
        // priority just below Long.MAX_VALUE
        ApiTask task = new ApiTask(request, 9223372036854774807L, taskId, "reset_fcm", null, 16);
        // isRunning is set before addTask, so the task is already flagged as running when
        // TaskService first receives it; its tag is null.
        task.isRunning = true;
        ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).addTask(task, taskId);
    }

    @Override
    public void transferKey(String encryptedText, JsonFunction listener, JsonCallback errorListener) {
        // The encrypted text alone is the key input; a duplicate is dropped without attaching
        // listeners.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(encryptedText);
        if (shouldSend(requestId)) {
            TransferKeyRequest task = new TransferKeyRequest(encryptedText, this, listener, requestId, errorListener);
            enqueueRequest(this, task, requestId, 60L, "transfer_key", -1L, null, 0, 96, null);
        }
    }

    @Override
    public void fetchMapTop(long chatId, JsonFunction success, JsonCallback error) {
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(chatId);
        // Priority is currentPriority() + 2; it and the MapTag are built before the duplicate
        // check.
        long priority = ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).currentPriority() + 2;
        MapTag tag = new MapTag(chatId);
        // On a duplicate the chat's MapTag is cancelled in TaskQueue first, then these listeners
        // are attached to the pending request.
        if (shouldSend(requestId)) {
            MapRefreshRequest mapRefreshRequest = new MapRefreshRequest(chatId, this, success, requestId, error);
            enqueueTask(mapRefreshRequest, requestId, priority, "get_map_top", tag);
        } else {
            ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).cancelTag(tag);
            cancelRequest(requestId, success, error);
        }
    }

    @Override
    public void addContact(long contactId, JsonFunction successListener, JsonCallback errorListener) {
        // Shares its key input with deleteContact, as noted there.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(contactId);
        if (shouldSend(requestId)) {
            AddContactCall call = new AddContactCall(contactId, this, successListener, requestId, errorListener);
            enqueueRequest(this, call, requestId, 60L, "add_contact", -1L, null, 0, 96, null);
        }
    }

    @Override
    public void fetchAttachments(long[] ticketsIds, JsonFunction listener, JsonCallback errorListener) {
        // The endpoint path is added as a key input, so the inputs differ from the ticket fetches
        // that key on the bare ticketsIds array.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null))
                .computeKey("api/v1/attachment/get", ticketsIds);
        if (shouldSend(requestId)) {
            GetAttachmentsRequest getAttachmentCall = new GetAttachmentsRequest(ticketsIds, this, listener, requestId, errorListener);
            enqueueRequest(this, getAttachmentCall, requestId, 30L, "attach_get", -1L, null, 0, 96, null);
        }
    }

    @Override
    public void fetchContacts(long[] userIds, long date, JsonFunction listener, JsonCallback errorListener) {
        // The current time joins the key inputs, so repeated fetches of the same users at
        // different moments pass different inputs.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null))
                .computeKey(userIds, date, System.currentTimeMillis());
        if (shouldSend(requestId)) {
            GetUserProfilesCall call = new GetUserProfilesCall(userIds, date, this, listener, requestId, errorListener);
            // Priority 10, grouped under -1.
            enqueueRequest(this, call, requestId, 10L, "get_contacts", -1L, null, 0, 96, null);
        }
    }

    @Override
    public void refreshToken(long uid, String refreshToken,
                             JsonFunction listener, JsonCallback errorListener, Runnable runnable) {
        // Key inputs are the uid and refresh token.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(uid, refreshToken);
        RefreshTokenCall task = new RefreshTokenCall(uid, refreshToken, this, listener, requestId, errorListener);
        // Priority Long.MAX_VALUE, 1000 above the value clearFcmToken uses.
        ApiTask apiTask = new ApiTask(task, Long.MAX_VALUE, requestId, "refreshTok", null, 16);
        // isQueued is set before the checks, so it is true even on the path where the task is
        // never added.
        apiTask.isQueued = true;
        // The task is added only when no task holds this id and the queue's current priority is
        // below Long.MAX_VALUE; otherwise the runnable, if given, runs instead.
        if (shouldSend(requestId)
                && ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).currentPriority() < Long.MAX_VALUE) {
            ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).addTask(apiTask, requestId);
        } else if (runnable != null) runnable.run();
    }

    @Override
    public void fetchMessagesTop(long chatId, long[] messagesIds, long lastMessageTime,
                                 JsonFunction listener, JsonCallback errorListener) {
        // Same key inputs as fetchMessages, but a duplicate here does nothing, so listeners of a
        // skipped call are not attached.
        int requestId = ((TaskService) getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(messagesIds, lastMessageTime);
        long apiTime = ((TaskQueue) getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).currentPriority() + 2;
        if (shouldSend(requestId)) {
            GetMessagesSyncRequest call = new GetMessagesSyncRequest(messagesIds, lastMessageTime, this, listener, requestId, errorListener);
            enqueueRequest(this, call, requestId, apiTime, "get_messages_top_" + Arrays.toString(messagesIds), chatId, null, 0, 96, null);
        }
    }

    @Override
    public void createTicket(long groupId, String firstMessage, long[] usersId, long[] adminIds, Map<Long, String> names,
                             long[] attachmentIds, String syncString, long date,
                             JsonFunction listener, JsonCallback errorListener) {
        // adminIds, names and date go to the call but not into the key, so two creates that differ
        // only in those share key inputs.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null))
                .computeKey(groupId, firstMessage, usersId, attachmentIds, syncString);
        // Priority is currentPriority() + 2, computed before the duplicate check.
        long apiTime = ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).currentPriority() + 2;
        if (shouldSend(requestId)) {
            TicketCreateCall call = new TicketCreateCall(groupId, firstMessage, usersId, adminIds, names, attachmentIds,
                    syncString, date, this, listener, requestId, errorListener);
            enqueueRequest(this, call, requestId, apiTime, "create_ticket", -1L, null, 0, 96, null);
        }
    }

    @Override
    public void requestConfirmationEmail(JsonFunction listener, JsonCallback errorListener) {
        // Only the current time is a key input, and the log label reuses update_sett from
        // updateSettings.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(System.currentTimeMillis());
        if (shouldSend(requestId)) {
            enqueueRequest(this, () -> {
                SocketManager.sendRequestWithDefaults(SocketManager.INSTANCE, "api/v1/user/confirm", new JSONObject(),
                        successCallback(this, listener, requestId, true), errorCallback(this, errorListener, requestId, true), false, 16);
                return Unit.INSTANCE;
            }, requestId, 60L, "update_sett", -1L, null, 0, 96, null);
        }
    }

    @Override
    public void fetchTickets(long chatId, long[] ticketsIds, Long lastDate, JsonFunction listener, JsonCallback errorListener) {
        // Same key inputs as fetchTicketsTop; a duplicate attaches these listeners to whichever of
        // the two is pending.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(ticketsIds, lastDate);
        if (shouldSend(requestId)) {
            GetTicketsUnauthenticatedCall task = new GetTicketsUnauthenticatedCall(lastDate, ticketsIds, this, listener, requestId, errorListener);
            // Priority 10, grouped by the real chatId, with the ids in the log label.
            enqueueRequest(this, task, requestId, 10L, "get_tickets_" + Arrays.toString(ticketsIds), chatId, null, 0, 96, null);
        } else {
            cancelRequest(requestId, listener, errorListener);
        }
    }

    @Override
    public void resetPassword(String password, String forgotCode,
                           JsonFunction listener, JsonCallback errorListener) {
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(password, forgotCode);
        // resetPassword is always enqueued, with no duplicate check.
        ResetPasswordCall task = new ResetPasswordCall(password, forgotCode, this, listener, requestId, errorListener);
        enqueueRequest(this, task, requestId, 60L, "resetPass", -1L, null, 0, 96, null);
    }

    @Override
    public void deleteGroup(long groupId, JsonFunction listener, JsonCallback errorListener) {
        // The group id alone is the key input; a duplicate is dropped silently.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(groupId);
        if (shouldSend(requestId)) {
            DeleteGroupRequest task = new DeleteGroupRequest(groupId, this, listener, requestId, errorListener);
            enqueueRequest(this, task, requestId, 60L, "delete_group", -1L, null, 0, 96, null);
        }
    }

    @Override
    public void forgotPassword(String email, JsonFunction listener, JsonCallback errorListener) {
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(email);
        ForgotPasswordRequest task = new ForgotPasswordRequest(email, this, listener, requestId, errorListener);
        enqueueRequest(this, task, requestId, 60L, "forgotPass", -1L, null, 0, 96, null);
    }

    @Override
    public void fetchPrivateKey(String step, String key, JsonFunction listener, JsonCallback errorListener) {
        // The literal private_key is added to the key inputs alongside step and key.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey("private_key", step, key);
        // Priority is currentPriority() + 2, e.g. 50 gives 52.
        long apiTime = ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).currentPriority() + 2;
        TaskTag tag = new TaskTag.NoneTag();
        // On a duplicate, the tag is cleared and this call's listeners are attached to the
        // pending request.
        if (shouldSend(requestId)) {
            GetPrivateKeyCall task = new GetPrivateKeyCall(step, key, this, listener, requestId, errorListener);
            // The log label transfer_key is the same one transferKey uses, though the key inputs
            // differ.
            enqueueTask(task, requestId, apiTime, "transfer_key", tag);
        } else {
            ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).cancelTag(tag);
            cancelRequest(requestId, listener, errorListener);
        }
    }

    @Override
    public void fetchMapBackground(long chatId, JsonFunction listener, JsonCallback errorListener) {
        // The +1 separates this id from fetchMap and fetchMapTop for the same chatId.
        int thisRequestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(chatId) + 1;
        if (shouldSend(thisRequestId)) {
            MapUpdateCall request = new MapUpdateCall(chatId, this, listener, thisRequestId, errorListener);
            // Priority 12 and chat 0, which mask 16 turns into GroupTag(-1).
            enqueueRequestBackground(this, request, thisRequestId, 12L, "get_map_BG", 0L, 16, null);
        }
    }

    @Override
    public void deleteDraft(long ownerId, long chatId,
                                 JsonFunction listener, JsonCallback errorListener) {
        // No duplicate check: earlier draft tasks for the pair are cancelled and the delete is
        // always enqueued.
        int requestId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).computeKey(ownerId, chatId);
        DraftTag tag = new DraftTag(ownerId, chatId);
        // As in setDraft, the DraftTag priority is read before cancelDraftTasks removes the pair's
        // queued tasks.
        long apiTime = ((TaskQueue) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskQueue.class), null, null)).priorityFor(tag);
        cancelDraftTasks(ownerId, chatId);
        DeleteDraftRequest request = new DeleteDraftRequest(ownerId, chatId, this, listener, requestId, null);
        // Unlike setDraft, no chat priority is raised after enqueueing the delete.
        enqueueTask(request, requestId, apiTime, "delete_draft", tag);
    }
}
