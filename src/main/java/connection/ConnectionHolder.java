package connection;

import w.p.c.j;

/**
 * Holds one fixed state. equals is not overridden, so instances compare by identity.
 */
public final class ConnectionHolder {

    public final ConnectionState state;

    public ConnectionHolder(ConnectionState state) {
        j.e(state, "state");
        this.state = state;
    }
    
}
