/*
 * Click listener that calls the owner's stopRecording(false) on any click; it differs from
 * StartClickListener only in passing false, and the view is ignored.
 */
package app.recorder.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class StopClickListener implements View.OnClickListener {

    public final VoiceRecordController owner;

    public StopClickListener(VoiceRecordController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        VoiceRecordController voiceRecordController = owner;
        Intrinsics.checkNotNullParameter(voiceRecordController, "this$0");
        voiceRecordController.stopRecording(false);
    }
}
