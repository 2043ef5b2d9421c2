/*
 * Each click looks the audio player up anew through KoinHolder for the owner, so the listener
 * holds no player between clicks.
 */
package app.recorder.ui;

import android.view.View;

import app.di.KoinHolder;
import kotlin.jvm.internal.Intrinsics;

/**
 * Passes progressHolder to KoinHolder.getAudioPlayer(controller).start. The clicked view is not used.
 */
public final class NavigateClickListener implements View.OnClickListener {

    public final VoiceRecordController owner;

    public NavigateClickListener(VoiceRecordController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        VoiceRecordController voiceRecordController = owner;
        Intrinsics.checkNotNullParameter(voiceRecordController, "this$0");
        // progressHolder is read at click time, so the controller's current value is passed.
        KoinHolder.getAudioPlayer(voiceRecordController).start(voiceRecordController.progressHolder);
    }
}
