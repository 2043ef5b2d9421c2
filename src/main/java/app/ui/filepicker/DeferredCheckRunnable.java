/*
 * Puts a file row into its retry state when run, but only if the adapter's monitor still finds an
 * uploading attachment for the row's file; otherwise the row is left as it is.
 */
package app.ui.filepicker;

public final class DeferredCheckRunnable implements Runnable {
  public final FileSelectionAdapter adapter;
  public final FileSelectionAdapter.FileViewHolder holder;

  public DeferredCheckRunnable(FileSelectionAdapter fileSelectionAdapter, FileSelectionAdapter.FileViewHolder fileViewHolder) {
    this.adapter = fileSelectionAdapter;
    this.holder = fileViewHolder;
  }

  @Override
  public final void run() {
    FileSelectionAdapter fileSelectionAdapter = this.adapter;
    FileSelectionAdapter.FileViewHolder fileViewHolder = this.holder;
    if (fileSelectionAdapter.fileSelectionMonitor.findUploadingAttachment(fileViewHolder.file) != null) {
      fileViewHolder.showRetryState();
    }
  }
}
