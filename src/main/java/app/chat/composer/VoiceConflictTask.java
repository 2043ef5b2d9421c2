/*
 * Cancels a voice recording that clashes with a changed draft, and is invoked on the UI thread by
 * AttachmentComposer. It marks the recorder cancelled and deletes its draft file. If the recorder
 * still reports a file, it looks up the uploading attachment whose origin string is that file's
 * URI and cancels its sync for the recorder's ticket. Last, it posts the
 * voice_message_deleted_as_conflict message to the activity's UI thread.
 */
package app.chat.composer;

import android.net.Uri;

import app.data.repository.UploadingAttachmentRepository;
import app.di.KoinHolder;
import app.chat.send.TicketSyncOperations;
import app.recorder.ui.AlertHelper;
import app.recorder.ui.MessageRunnable;
import app.recorder.ui.VoiceRecordController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.UploadingAttachment;

public final class VoiceConflictTask extends Lambda implements Function0 {
    public final VoiceRecordController owner;

    @Override
    public Object invoke() {
        VoiceRecordController voiceRecordController = this.owner;
        voiceRecordController.cancelled = true;
        voiceRecordController.deleteDraftFile();
        Uri file = voiceRecordController.recorder.getFile();
        if (file != null) {
            UploadingAttachmentRepository repository = KoinHolder.getUploadingAttachmentRepository(voiceRecordController);
            String uri = file.toString();
            UploadingAttachment findUploadingAttachmentByOriginString = repository.findUploadingAttachmentByOriginString(uri);
            Long id;
            if (findUploadingAttachmentByOriginString == null) {
                id = null;
            } else {
                id = findUploadingAttachmentByOriginString.getId();
            }
            // Without a matching uploading attachment, no sync is cancelled.
            if (id != null) {
                ((TicketSyncOperations) voiceRecordController.getKoin().get(Reflection.getOrCreateKotlinClass(TicketSyncOperations.class), null, null))
                        .cancel(id, voiceRecordController.ticketId);
            }
        }
        AlertHelper hintPresenter = voiceRecordController.hintPresenter;
        hintPresenter.getActivity().runOnUiThread(new MessageRunnable(hintPresenter, "voice_message_deleted_as_conflict"));
        return Unit.INSTANCE;
    }

    public VoiceConflictTask(VoiceRecordController voiceRecordController) {
        super(0);
        this.owner = voiceRecordController;
    }
}
