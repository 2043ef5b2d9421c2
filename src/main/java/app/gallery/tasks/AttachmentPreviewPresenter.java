/*
 * Calls the attachment preview screen makes into its presenter: paging to a position, sharing,
 * saving, toggling selection, handling activity results, and building the result intent from the
 * selection.
 */
package app.gallery.tasks;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import app.ui.contract.ScreenHost;

public interface AttachmentPreviewPresenter extends ScreenHost {
  void onCreate();

  void showPosition(int position);

  int getPosition();

  boolean isAttachmentPreview();

  Drawable getFileIcon();

  void onShareClicked();

  void onActivityResult(int requestCode, int resultCode, Intent data);

  void onSelectToggle();

  Intent getResultIntent();

  void onSaveClicked();
}
