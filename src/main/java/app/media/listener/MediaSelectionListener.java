/*
 * Callback that receives the chosen media files, or null in place of a list.
 */
package app.media.listener;

import androidx.annotation.Nullable;

import app.media.model.MediaFile;

import java.util.ArrayList;

public interface MediaSelectionListener {

    void onMediaSelected(@Nullable ArrayList<MediaFile> files);
}
