/*
 * Holds one non-null ConnectionState, checked at construction; without overrides, two holders
 * match only by identity.
 */
package connection;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionHolder {

    public final ConnectionState state;

    public ConnectionHolder(ConnectionState state) {
        Intrinsics.checkNotNullParameter(state, "state");
        this.state = state;
    }
    
}
