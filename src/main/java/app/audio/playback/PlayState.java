/*
 * Immutable pair of a state code and a position, with playing derived from the code. IDLE is the
 * shared zero value the presenter starts with and resets to.
 */
package app.audio.playback;

public final class PlayState {
    public static final Companion COMPANION = new Companion(null);
    public static final PlayState IDLE = new PlayState(0, 0);
    public final int state;
    public final int currentPosition;
    public final boolean playing;

    public PlayState(int state, int currentPosition) {
        this.state = state;
        this.currentPosition = currentPosition;
        // Only state code 1 counts as playing; e.g. PlayState(1, 500) is playing and PlayState(2,
        // 500) is not.
        this.playing = state == 1;
    }

    /**
     * Equality and hashing use state and currentPosition only; playing is left out because it
     * follows from state.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PlayState)) {
            return false;
        }
        PlayState playState = (PlayState) other;
        if (this.state != playState.state) {
            return false;
        }
        return this.currentPosition == playState.currentPosition;
    }

    public int hashCode() {
        // E.g. state 1 with position 500 hashes to 31 + 500 = 531.
        return (this.state * 31) + this.currentPosition;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("AudioPlayState(state=");
        builder.append(this.state);
        builder.append(", currentPosition=");
        return builder.append(this.currentPosition).append(')').toString();
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker $constructor_marker) {
        }
    }
}
