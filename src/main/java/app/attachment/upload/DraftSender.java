package app.attachment.upload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import org.koin.java.KoinJavaComponent;
import org.greenrobot.eventbus.EventBus;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.MessageDraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.chain.api.ChainApi;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.data.repository.DraftRepository;
import app.draft.callback.DraftCallback;
import app.draft.event.CrossPlatformDraft;
import app.draft.event.DraftBatchCollector;
import app.draft.event.SingleDraftDeleteEvent;
import app.draft.event.SingleDraftUpdateEvent;
import kotlin.jvm.internal.Reflection;

/**
 * Keeps the drafts in step with the server, so a draft typed on one device shows on the others:
 * draft/set when a draft is saved, draft/del when it is dropped, and draft/get when the server
 * says a group's drafts changed (or for all groups). A draft's data is a JSON object with its
 * text, sync string and deadline. Drafts of tickets not yet created are kept here under the
 * negated group id.
 */
public final class DraftSender implements DraftCallback, KoinComponent {
    /** The attachment ids of the drafts last fetched from the server. */
    public final Set<Long> draftAttachmentIds = new HashSet<>();

    @Override
    public void createDraft(long groupId, long ticketId, String text, long[] recipients, long[] attachmentIds, long alarmDate) {
        MessageDraft local = drafts().getDraft(ticketId > 0 ? ticketId : -groupId);
        JSONObject data = new JSONObject();
        try {
            data.put("text", text);
            data.put("sync_string", local == null || local.getSyncString() == null ? "" : local.getSyncString());
            data.put("alarm_date", alarmDate);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        chainApi().setDraft(groupId, ticketId, data.toString(), recipients, attachmentIds, json -> { }, error -> { });
    }

    /** Drops the draft of the ticket (or of the group's new ticket, ticket id 0) on the server. */
    @Override
    public void updateDraftDate(long groupId, long ticketId) {
        chainApi().deleteDraft(groupId, Math.max(ticketId, 0L), json -> { }, error -> { });
    }

    /** Fetches the drafts of the group (of all groups for null) and applies them here. */
    @Override
    public void deleteDraft(Long groupId) {
        chainApi().fetchDrafts(groupId, json -> apply(groupId, json), error -> { });
    }

    /** Whether the attachment belongs to a draft the server holds. */
    public Boolean isAttachmentLinked(Attachment attachment) {
        synchronized (draftAttachmentIds) {
            return draftAttachmentIds.contains(attachment.getId());
        }
    }

    /**
     * Stores each server draft that is newer than the one here and tells the open composers;
     * drafts here of the fetched groups that the server no longer has are dropped; then the whole
     * list is posted for the ticket lists.
     */
    public void apply(Long groupId, JSONObject json) {
        JSONArray list = json.optJSONArray("drafts");
        List<CrossPlatformDraft> fetched = new ArrayList<>();
        Set<Long> fetchedIds = new HashSet<>();
        Set<Long> attachmentIds = new HashSet<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            CrossPlatformDraft draft = parse(list.optJSONObject(i));
            fetched.add(draft);
            fetchedIds.add(draft.getDraftId());
            for (Attachment attachment : draft.attachments) {
                attachmentIds.add(attachment.getId());
            }
        }
        synchronized (draftAttachmentIds) {
            draftAttachmentIds.clear();
            draftAttachmentIds.addAll(attachmentIds);
        }
        DraftBatchCollector collector = new DraftBatchCollector(fetched.size());
        for (CrossPlatformDraft draft : fetched) {
            MessageDraft local = drafts().getDraft(draft.getDraftId());
            if (local == null || local.getTimestamp() < draft.updateDate) {
                MessageDraft stored = new MessageDraft(draft.getDraftId(), draft.plainText, draft.updateDate, draft.syncString, draft.alarmDate);
                drafts().saveDraft(stored);
                EventBus.getDefault().post(new SingleDraftUpdateEvent(draft));
            }
            collector.drafts.add(draft);
            collector.countDraft();
        }
        for (MessageDraft local : drafts().get()) {
            Long localGroup = local.getGroupId();
            boolean fetchedGroup = groupId == null || (localGroup != null && localGroup.equals(groupId));
            if (fetchedGroup && !fetchedIds.contains(local.getTicketId())) {
                drafts().deleteDraft(local.getTicketId());
                boolean isNewTicket = local.getTicketId() <= 0;
                long draftGroup = localGroup == null ? -local.getTicketId() : localGroup;
                EventBus.getDefault().post(new SingleDraftDeleteEvent(isNewTicket, isNewTicket ? 0L : local.getTicketId(), draftGroup, System.currentTimeMillis()));
            }
        }
    }

    /** One draft as draft/get returns it. */
    public CrossPlatformDraft parse(JSONObject json) {
        JSONObject data;
        try {
            data = new JSONObject(json.optString("data", "{}"));
        } catch (JSONException e) {
            data = new JSONObject();
        }
        JSONArray users = json.optJSONArray("user_ids");
        long[] userIds = new long[users == null ? 0 : users.length()];
        for (int i = 0; i < userIds.length; i++) {
            userIds[i] = users.optLong(i);
        }
        JSONArray files = json.optJSONArray("attachment_ids");
        long[] attachmentIds = new long[files == null ? 0 : files.length()];
        for (int i = 0; i < attachmentIds.length; i++) {
            attachmentIds[i] = files.optLong(i);
        }
        List<Attachment> attachments = attachmentIds.length == 0 ? new ArrayList<>()
                : ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findAttachmentsByIds(attachmentIds);
        return new CrossPlatformDraft(false, json.optLong("group_id"), json.optLong("ticket_id"), userIds,
                data.optString("text", ""), data.optString("sync_string", ""), "", attachments,
                json.optLong("update_date"), data.optLong("alarm_date"));
    }

    private DraftRepository drafts() {
        return (DraftRepository) getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null);
    }

    private ChainApi chainApi() {
        return (ChainApi) getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
