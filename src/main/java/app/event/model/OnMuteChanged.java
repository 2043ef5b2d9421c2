/*
 * Holds one final boolean; equality and hashing are inherited identity.
 */
package app.event.model;

public final class OnMuteChanged {

    public final boolean muted;

    public OnMuteChanged(boolean muted) {
        this.muted = muted;
    }

}
