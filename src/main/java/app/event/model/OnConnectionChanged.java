/*
 * Holds one final boolean; equality and hashing are inherited identity.
 */
package app.event.model;

public final class OnConnectionChanged {

    public final boolean connected;

    public OnConnectionChanged(boolean connected) {
        this.connected = connected;
    }

}
