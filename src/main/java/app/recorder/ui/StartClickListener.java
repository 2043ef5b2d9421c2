/*
 * Click listener that calls the owner's stopRecording(true) on any click; it differs from
 * StopClickListener only in passing true, and the view is ignored.
 */
package app.recorder.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class StartClickListener implements View.OnClickListener {

    public final VoiceRecordController owner;

    public StartClickListener(VoiceRecordController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        VoiceRecordController voiceRecordController = owner;
        Intrinsics.checkNotNullParameter(voiceRecordController, "this$0");
        voiceRecordController.stopRecording(true);
    }
}
