/*
 * Drives an attachment preview pager: it builds a GalleryPresenter as its model, passes itself in
 * as that model's callback, and keeps an index into the model's file list that every action
 * resolves through getCurrentFile. Model callbacks post onto the view, hide the saving progress
 * for the matching file and may share it. Selection state lives in a static AttachmentSelector
 * shared across screens of the same ticket, and getResultIntent reports it back. Lifecycle order
 * matters: onPause drops the adapter, so onResume's refreshAdapter builds a new one, and onStop
 * unregisters whatever adapter is still held.
 */
package app.gallery.tasks;

import org.talnefen.messenger.R;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import org.talnefen.messenger.database.database.Attachment;

import app.core.model.Attachment2;
import app.ticket.attachments.Ticket2;
import app.ui.BaseView;
import app.ui.contract.ResourceProvider;
import app.ui.runnables.AttachmentPagerAdapter;
import app.attachment.selection.AttachmentSelector;
import app.attachment.selection.UploadLimitResult;
import app.attachment.storage.AttachmentPickerHandler;
import app.attachment.storage.FileResultListener;

public final class AttachmentPreviewPresenterImpl extends BaseView implements AttachmentPreviewPresenter, GalleryPresenter.GalleryCallback {

  public final GalleryConfig config;
  public final AttachmentPreviewView view;
  public final AttachmentPreviewModel model;
  public final AttachmentPickerHandler activityResultHandler;

  public final AttachmentSelector selectionManager;

  /**
   * Taken once from the item the screen opened on; updatePosition uses it to find that item again
   * whenever the list changes.
   */
  public final long viewedId;
  /**
   * Index into model.getFiles(); getCurrentFile throws if it is outside the list.
   */
  public int position;

  /**
   * Null until the first refreshAdapter and again after onPause.
   */
  public AttachmentPagerAdapter adapter;

  public AttachmentPreviewPresenterImpl(AttachmentPreviewView mvpView, GalleryConfig config) {
    this.view = mvpView;
    this.config = config;
    this.viewedId = config.selectedItem.getViewedId();

    this.model = new GalleryPresenter(this, config);
    this.activityResultHandler = new AttachmentPickerHandler();

    // The shared selection state is reused only while it belongs to the same ticket.
    long tId = config.ticketId;
    AttachmentSelector existing = AttachmentSelector.instance;

    if (existing == null || !Objects.equals(existing.ticketId, tId)) {
       int limit = tId == -1 ? 1 : 10; // a new ticket (-1) takes a single file
       AttachmentSelector.instance = new AttachmentSelector(tId, limit);
    }
    
    this.selectionManager = AttachmentSelector.instance;
  }

  @Override
  public ResourceProvider getResourceProvider() { return model; }

  /**
   * Builds the adapter on first use; later calls swap in the current file list and post the change
   * notification. The pager is then set to the stored position and the file info is redrawn.
   */
  public final void refreshAdapter() {
    if (adapter == null) {
      adapter = new AttachmentPagerAdapter(
        view.getActivity(),
        view.getPlayerPool(),
        model.getFiles(),
        config.isSecret
      );
    } else {
      adapter.setAttachments(model.getFiles());
      // The null check runs when the posted action executes, because onPause may have cleared the
      // adapter by then.
      view.postAction(() -> {
        if (adapter != null) adapter.notifyDataSetChanged();
        return Unit.INSTANCE;
      });
    }

    if (adapter != null) adapter.register();

    // Failures are swallowed here. For example, if the list is empty, getCurrentFile() throws.
    try {
      view.setAdapterAndPosition(adapter, position);
      showPosition(position);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void showError(String errorText) {
    view.runOnUiThread(new ShowMessageTask(this, errorText));
  }

  @Override
  public Intent getResultIntent() {
    Intent intent = new Intent();
    intent.putExtra("MEDIA_FILES", selectionManager.getSelectedFiles());
    intent.putExtra("DELETED_FILES", selectionManager.getDeletedFiles());
    intent.putExtra("RESELECTED_FILES", selectionManager.getReselectedFiles());
    return intent;
  }

  /**
   * Sends the Uri as both the data and EXTRA_STREAM of an ACTION_SEND, with the file name as
   * subject and the MIME type from the model. It starts through launchAuthorized, so it waits for
   * the view's navigation guard.
   */
  public final void shareFile(Attachment2 f, Uri uri) {
    String mimeType = model.getMimeType(uri);

    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setDataAndType(uri, mimeType);
    intent.setAction(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "" });
    intent.putExtra(Intent.EXTRA_SUBJECT, f.getName());

    view.getContext().grantUriPermission(
      view.getContext().getPackageName(),
      uri,
      Intent.FLAG_GRANT_READ_URI_PERMISSION
    );

    view.launchAuthorized(intent);
  }

  // --- File callbacks --------------------------------

  @Override
  public int getPosition() { return position; }

  @Override
  public boolean isAttachmentPreview() { return getCurrentFile() instanceof Ticket2; }

  @Override
  public void onUriUpdated(final long itemId, final Uri uri) {
    view.postAction(() -> {
      showError(translate("file") + " " + translate("savedSuccessfully"));
      // Progress is hidden if the finished id is the current file or that file's full-size origin.
      // With no origin, Objects.equals compares null to the boxed id and is false.
      if (getCurrentFile().getViewedId() == itemId) view.hideSavingProgress();
      else if (Objects.equals(getCurrentFile().getFullSizeOrigin() != null
            ? getCurrentFile().getFullSizeOrigin().getViewedId() : null, itemId)) {
        view.hideSavingProgress();
      }

      // Share the saved file if it is still in the list
      final Attachment2 self = model.getFiles().stream()
        .filter(f -> f.getViewedId() == itemId)
        .findFirst()
        .orElse(null);

      if (self != null) shareFile(self, uri);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void onItemMissing(final long itemId) {
    view.postAction(() -> {
      showError(translate("fileDownloadFail"));
      if (getCurrentFile().getViewedId() == itemId) view.hideSavingProgress();
      else if (Objects.equals(getCurrentFile().getFullSizeOrigin() != null
            ? getCurrentFile().getFullSizeOrigin().getViewedId() : null, itemId)) {
        view.hideSavingProgress();
      }
      return Unit.INSTANCE;
    });
  }

  @Override
  public void onItemRemoved(final long itemId) {
    view.postAction(() -> {
      showError(translate("file") + " " + translate("savedSuccessfully"));
      if (getCurrentFile().getViewedId() == itemId) view.hideSavingProgress();
      else if (Objects.equals(getCurrentFile().getFullSizeOrigin() != null
            ? getCurrentFile().getFullSizeOrigin().getViewedId() : null, itemId)) {
        view.hideSavingProgress();
      }
      return Unit.INSTANCE;
    });
  }

  @Override
  public void onItemsChanged(final List<? extends Attachment2> newItems) {
    // The position is recomputed before the adapter refresh so the pager opens on the item the
    // screen was showing.
    updatePosition();
    refreshAdapter();
  }

  // --- Activity life cycle -------------------------

  @Override
  public void onResume() {
    model.onResume();
    refreshAdapter();
  }

  @Override
  public void onStop() {
    if (adapter != null) adapter.unregister();
    model.onStop();
  }

  @Override
  public void onPause() {
    if (adapter != null) adapter.getImageLoader().clearAll();
    // Dropping the adapter makes the next refreshAdapter, from onResume, build a fresh one.
    adapter = null;
  }

  /**
   * updatePosition must follow model.onCreate, because it searches the files the model has just
   * loaded.
   */
  @Override public void onCreate() { model.onCreate(); updatePosition(); }

  @Override
  public void onSaveClicked() {

    Attachment2 f = getCurrentFile();
    // Only Attachment instances open the save picker; any other type is ignored. The picked target
    // returns through onActivityResult.
    if (f instanceof Attachment) {

      activityResultHandler.startPicker(view, (Attachment) f);
    }
  }

  public final Attachment2 getCurrentFile() {

    return model.getFiles().get(position); }

  /**
   * Finds the first item matching viewedId. It may match directly, as a preview whose full-size
   * origin has that id, or through its previewId. With no match, the previous position is kept,
   * limited to the list.
   */
  public final void updatePosition() {

    int i = 0;
    while (i < model.getFiles().size()) {

      if (model.getFiles().get(i).getViewedId() == viewedId
          || (model.getFiles().get(i).isPreview()
        && Objects.equals(model.getFiles().get(i).getFullSizeOrigin() != null
          ? model.getFiles().get(i).getFullSizeOrigin().getViewedId() : null, viewedId))
        || (model.getFiles().get(i).getPreviewId() != null
        && Objects.equals(model.getFiles().get(i).getPreviewId(), viewedId))) break;
      i++;
    }

    position = i < model.getFiles().size() ? i : Math.max(0, Math.min(position, model.getFiles().size() - 1));
  }

  @Override
  public void showPosition(final int position) {

    // The field is set first because getCurrentFile reads it.
    this.position = position;
    final Attachment2 file = getCurrentFile();
    final Calendar c = Calendar.getInstance();
    c.setTimeInMillis(file.getTimestamp());

    if (file instanceof Ticket2) view.onFileNotSupported();

    else view.showFileInfo(
      file.getUserName(),
      c,
      position,
      model.getFiles().size()
    );

    // The progress state is reset for every page, so progress from the previous file is not left
    // showing.
    if (model.isSaving(file)) view.showSavingProgress();
    else view.hideSavingProgress();
  }

  @Override
  public void onSelectToggle() {
    final UploadLimitResult result;

    // A file that is already selected goes to updateSelection without a limit check.
    if (selectionManager.isNewTicket) {
      final Attachment2 file = getCurrentFile();
      if (selectionManager.isFileSelected(file)) {
        selectionManager.updateSelection(file);
      } else {
        result = selectionManager.checkLimit(file);
        switch (result) {
          case LIMIT_OK:
            selectionManager.updateSelection(file);
            break;
          case LIMIT_COUNT:
            // On a count limit each active file is passed to updateSelection before the new one,
            // so the new file takes their place instead of a dialog being shown.
            for (Attachment2 f : selectionManager.getActiveFiles()) {
              selectionManager.updateSelection(f);
            }
            selectionManager.updateSelection(file);
            break;
          case LIMIT_SIZE:
            view.showDialog("upload_file_too_large", translate("upload_file_too_large"), 0);
            break;
        }
      }
    } else {
      final Attachment2 file = getCurrentFile();
      if (selectionManager.isFileSelected(file)) {
        selectionManager.updateSelection(file);
      } else {
        result = selectionManager.checkLimit(file);
        switch (result) {
          case LIMIT_OK:
            selectionManager.updateSelection(file);
            break;
          case LIMIT_COUNT:
            // Outside the new-ticket case the count limit only shows a dialog, and the selection
            // stays as it was.
            view.showDialog("file_count_limit", translate("file_count_limit"), 0);
            break;
          case LIMIT_SIZE:
            view.showDialog("upload_file_too_large", translate("upload_file_too_large"), 0);
            break;
        }
      }
    }
  }

  @Override
  public Drawable getFileIcon() {
    Attachment2 f = getCurrentFile();

    // Icon for the selection state of the current file
    final int resId;
    // Status ordinals 0, 4 and 5 give the checked icon, 1, 2 and 6 the cancel icon, and 3 the
    // retry icon. Any other ordinal throws.
    switch (selectionManager.selectionTracker.getStatus(f).ordinal()) {
      case 0:
      case 4:
      case 5:
        resId = R.attr.pickerCheckedIcon;
        break;

      case 1:
      case 2:
      case 6:
        resId = R.attr.uploadCancelIcon;
        break;

      case 3:
        resId = R.attr.uploadRetryIcon;
        break;

      default:
        throw new NoWhenBranchMatchedException();
    }

    return getDrawableById(resId);
  }

  @Override
  public void onShareClicked() {
    final Attachment2 file = getCurrentFile();
    final Uri uri = model.getUri(file);

    // A local Uri is shared at once; otherwise a download starts, and the saving indicator shows
    // whether the model now reports the file as saving.
    if (model.isLocal(uri)) shareFile(file, uri);
    else {

      model.downloadFile(file, uri);

      if (model.isSaving(file)) view.showSavingProgress();
      else view.hideSavingProgress();
    }
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    // The picker handler checks the request and result codes. onFileReady hands the chosen target
    // to the model and shows progress; onError posts an error task to the UI thread.
    activityResultHandler.handleResult(requestCode, resultCode, data, new FileResultListener() {

      @Override
      public void onFileReady(final Attachment file, final Uri uri) {
        model.onAttachmentLoaded(file, uri);
        view.showSavingProgress();
      }

      @Override
      public void onError(final String errorCode) {
        view.runOnUiThread(new ShowLoadErrorTask(AttachmentPreviewPresenterImpl.this));
      }

    });
  }
}
