/*
 * Implements DialogPresenter by handing the activity, listener and config straight to
 * MediaStoreUris.showDialog, always passing false as its last argument.
 */
package app;

import androidx.appcompat.app.AppCompatActivity;

import picker.media.lib.config.FilePickerConfig;
import app.media.listener.MediaSelectionListener;
import app.media.listener.MediaStoreUris;

/** Default dialog presenter that uses MediaStoreUris. */
public class DefaultDialogPresenter implements DialogPresenter {
  @Override public void show(AppCompatActivity activity, FilePickerConfig cfg, MediaSelectionListener listener) {
    MediaStoreUris.showDialog(activity, listener, cfg, false);
  }
}
