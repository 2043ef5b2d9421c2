/*
 * Applies one upload progress event to a file row in the selection adapter. It works out whether
 * the ticket's metadata is secret, turns the event's progress state into a percentage through
 * ProgressCalculator, re-shows the uploading state if the repository still holds an attachment for
 * the event's session, then sets the bar's value and visibility. It reads the adapter's shared
 * fileSelectionMonitor and writes only to the holder's views.
 */
package app.ui.filepicker;

import app.display.ProgressCalculator;
import app.transfer.event.FileUploadProcessEvent;

import app.di.KoinHolder;

import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.UploadingAttachment;

public final class AttachmentProgressRunnable implements Runnable {
  public final FileSelectionAdapter adapter;
  public final FileUploadProcessEvent event;
  public final FileSelectionAdapter.FileViewHolder holder;

  public AttachmentProgressRunnable(FileSelectionAdapter fileSelectionAdapter, FileUploadProcessEvent fileUploadProcessEvent, FileSelectionAdapter.FileViewHolder fileViewHolder) {
    this.adapter = fileSelectionAdapter;
    this.event = fileUploadProcessEvent;
    this.holder = fileViewHolder;
  }

  @Override
  public final void run() {
    FileSelectionAdapter fileSelectionAdapter = this.adapter;
    FileUploadProcessEvent fileUploadProcessEvent = this.event;
    FileSelectionAdapter.FileViewHolder fileViewHolder = this.holder;
    boolean z = false;
    // The secret flag stays false when ticketId is -1 or the lazily loaded Meta is null, and it is
    // passed as the second argument to the percentage calculation.
    if (fileSelectionAdapter.fileSelectionMonitor.ticketId != -1) {
      Meta meta = (Meta) fileSelectionAdapter.fileSelectionMonitor.lazyService.getValue();
      if (meta != null) {
        z = meta.getIsSecret();
      }
    }
    int progressPercent = ProgressCalculator.getProgressPercent(fileUploadProcessEvent.fileProgressState, z, true);
    UploadingAttachment attachment = KoinHolder.getUploadingAttachmentRepository(fileViewHolder).getUploadingAttachment(fileUploadProcessEvent.finalSessionId);
    if (attachment != null) {
      fileViewHolder.showUploadingState(attachment);
    }
    fileViewHolder.uploadProgress.setProgress(progressPercent);
    int i = 1;
    // The bar shows (0 is View.VISIBLE) only for 1 to 99 inclusive, while 0 or 100 hides it (8 is
    // View.GONE).
    if (1 > progressPercent || progressPercent > 99) {
      i = 0;
    }
    if (i != 0) {
      fileViewHolder.uploadProgress.setVisibility(0);
    } else {
      fileViewHolder.uploadProgress.setVisibility(8);
    }
  }
}
