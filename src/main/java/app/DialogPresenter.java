/*
 * Declares one operation that shows a dialog for an activity, given a FilePickerConfig and a
 * MediaSelectionListener.
 */
package app;

import androidx.appcompat.app.AppCompatActivity;

import picker.media.lib.config.FilePickerConfig;
import app.media.listener.MediaSelectionListener;

/** Abstraction for showing the dialog. */
public interface DialogPresenter {
  void show(AppCompatActivity activity, FilePickerConfig cfg, MediaSelectionListener listener);
}
