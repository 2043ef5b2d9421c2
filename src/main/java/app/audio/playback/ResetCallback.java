/*
 * Completion callback that returns its presenter to idle by dropping holder and session. After it
 * runs, onAudioChanged calls are ignored and stopPlayback does nothing.
 */
package app.audio.playback;

import kotlin.jvm.internal.Intrinsics;

public final class ResetCallback implements CompletionCallback {
    public final AudioAttachmentPresenter owner;

    public ResetCallback(AudioAttachmentPresenter owner) {
        this.owner = owner;
    }

    @Override // app.audio.playback.CompletionCallback
    public final void onComplete() {
        AudioAttachmentPresenter this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.currentHolder = null;
        this$0.session = null;
        PlayState.Companion companion = PlayState.COMPANION;
        PlayState.Companion companion2 = PlayState.COMPANION;
        this$0.playState = PlayState.IDLE;
    }
}
