/*
 * Click listener that forwards any click to the owner's cancelRecording(); the clicked view is
 * ignored, and the owner, fixed at construction, is null-checked on each click.
 */
package app.recorder.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class CancelClickListener implements View.OnClickListener {

    public final VoiceRecordController owner;

    public CancelClickListener(VoiceRecordController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        VoiceRecordController voiceRecordController = owner;
        Intrinsics.checkNotNullParameter(voiceRecordController, "this$0");
        voiceRecordController.cancelRecording();
    }
}
