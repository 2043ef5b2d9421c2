/*
 * Completion callback for audio started by MediaPlaybackController. When playback ends, it logs a
 * line to standard output and asks the file picker's list adapter to redraw the highlighted row.
 * It relies on the controller's context being a FilePickerActivity.
 */
package app.media.upload;

import app.audio.playback.CompletionCallback;

import kotlin.jvm.internal.Intrinsics;

import app.media.model.MediaFile;

import org.talnefen.messenger.activity.filepicker.FilePickerActivity;

/**
 * Обработчик завершения воспроизведения аудиозаписи,
 * заставляет UI перерисовать выделенный элемент списка
 */
public final class MediaLogCallback implements CompletionCallback {
    public final MediaPlaybackController controller;
    public final MediaFile mediaFile;

    @Override
    public final void onComplete() {
        MediaPlaybackController localController = this.controller;
        MediaFile localMediaFile = this.mediaFile;

        Intrinsics.checkNotNullParameter(localController, "this$0");
        // mediaFile is null-checked but not otherwise used.
        Intrinsics.checkNotNullParameter(localMediaFile, "$mediaFile");

        System.out.println("audioLogs completed");
        // The cast throws ClassCastException if the context is any other MediaEventTarget.
        FilePickerActivity activity = (FilePickerActivity)localController.context;
        // -1 means no row is highlighted, and then nothing is redrawn.
        if (activity.highlightedIndex != -1) {
            try {
                // Any exception from the redraw, such as a missing adapter, is swallowed.
                activity.recyclerView.getAdapter().notifyItemChanged(activity.highlightedIndex);
            } catch (Exception exception) {}
        }
    }

    public MediaLogCallback(MediaPlaybackController controller, MediaFile mediaFile) {
        super();
        this.controller = controller;
        this.mediaFile = mediaFile;
    }
}
