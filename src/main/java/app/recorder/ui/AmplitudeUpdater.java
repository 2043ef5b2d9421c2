/*
 * Runnable that refreshes the owner's amplitude view with the current result of
 * getAmplitudeLevels().
 */
package app.recorder.ui;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AmplitudeUpdater implements Runnable {

    public final VoiceRecordController owner;

    public AmplitudeUpdater(VoiceRecordController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        VoiceRecordController voiceRecordController = owner;
        Intrinsics.checkNotNullParameter(voiceRecordController, "this$0");
        List<Integer> levels = voiceRecordController.getAmplitudeLevels();
        // A null list skips the update, so the view keeps its previous amplitudes.
        if (levels != null) {
            voiceRecordController.visualAmplitude.setAmplitudes(levels);
        }
    }
}
