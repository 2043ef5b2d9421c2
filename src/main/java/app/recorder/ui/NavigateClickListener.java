package app.recorder.ui;

import android.view.View;

import b.b.g.a.t.b.x1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Passes recordingProgressHolder to x1.w0(controller).c. The clicked view is not used.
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
        x1.w0(voiceRecordController).c(voiceRecordController.recordingProgressHolder);
    }
}
