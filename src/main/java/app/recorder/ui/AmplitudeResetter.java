/*
 * Runnable that resets the owner's amplitude view: it reloads the levels from getAmplitudeLevels()
 * and sets the progress back to 0.
 */
package app.recorder.ui;

import kotlin.jvm.internal.Intrinsics;

public final class AmplitudeResetter implements Runnable {

    public final VoiceRecordController owner;

    public AmplitudeResetter(VoiceRecordController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        VoiceRecordController voiceRecordController = owner;
        Intrinsics.checkNotNullParameter(voiceRecordController, "this$0");
        // Unlike AmplitudeUpdater, the levels are passed on without a null check.
        voiceRecordController.visualAmplitude.setAmplitudes(
            voiceRecordController.getAmplitudeLevels()
        );
        voiceRecordController.visualAmplitude.setProgress(0);
    }
}
