/*
 * Runs one of two draft refresh steps for AttachmentComposer when invoked, as the composer
 * schedules it through runOnUi. The type of payload depends on mode. Mode 0 stores a MessageDraft
 * payload through the composer's repository. Mode 1 reloads the composer from its stored draft,
 * refreshes the repository, hands the new list to the adapter, redraws it, and shows the deadline
 * from a SingleDraftUpdateEvent payload.
 */
package app.chat.composer;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.adapters.AttachmentAdapter;
import app.draft.event.SingleDraftUpdateEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.database.database.MessageDraft;

public final class DraftRefreshTask extends Lambda implements Function0 {
    public final int mode;
    public final Object owner;
    public final Object payload;

    public DraftRefreshTask(int mode, Object owner, Object payload) {
        super(0);
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        if (mode == 0) {
            ((AttachmentComposer) this.owner).draftRepository.saveMessageDraft((MessageDraft) this.payload);
            return Unit.INSTANCE;
        } else if (mode == 1) {
            ((AttachmentComposer) this.owner).loadDraft();
            ((AttachmentComposer) this.owner).draftRepository.refresh();
            AttachmentComposer attachmentComposer = (AttachmentComposer) this.owner;
            AttachmentAdapter attachmentAdapter = attachmentComposer.adapter;
            if (attachmentAdapter != null) {
                // loadDraft has just assigned a new attachments list, so the adapter is given that
                // list.
                attachmentAdapter.setAttachments(attachmentComposer.attachments, attachmentComposer.attachmentsById);
            }
            RecyclerView.Adapter adapter = ((AttachmentComposer) this.owner).adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            ((AttachmentComposer) this.owner).showAlarmTime(((SingleDraftUpdateEvent) this.payload).draft.alarmDate);
            return Unit.INSTANCE;
        } else {
            // Any other mode throws a NullPointerException, since throw null raises one.
            throw null;
        }
    }
}
