/*
 * Completion callback pairing an AudioPlayer2 with one session. On completion it resets the
 * session's views, clears the current session and state, and calls release on the player, then
 * chains to the session's own completion callback.
 */
package app.audio.playback;

import kotlin.jvm.internal.Intrinsics;

public final class StopCallback implements CompletionCallback {
    public final AudioPlayer2 owner;
    public final AudioSession session;

    public StopCallback(AudioPlayer2 owner, AudioSession audioSession) {
        this.owner = owner;
        this.session = audioSession;
    }

    @Override // app.audio.playback.CompletionCallback
    public final void onComplete() {
        AudioPlayer2 this$0 = this.owner;
        AudioSession audio = this.session;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(audio, "$audio");
        this$0.resetView(audio);
        this$0.current = null;
        this$0.state = 0;
        this$0.getPlayer().release();
        // Chaining last means the session's callback, such as ResetCallback, runs after this
        // player has been reset.
        CompletionCallback completionCallback = audio.completionCallback;
        if (completionCallback != null) {
            completionCallback.onComplete();
        }
    }
}
