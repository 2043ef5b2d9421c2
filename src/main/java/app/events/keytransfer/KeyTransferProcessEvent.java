/*
 * Immutable value object holding one message string. Equality and hashing both use only that
 * message, so two instances built from equal text are interchangeable in hashed collections.
 */
package app.events.keytransfer;

import java.util.Objects;

public final class KeyTransferProcessEvent {
    public final String message;

    public KeyTransferProcessEvent(String message) {
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KeyTransferProcessEvent)) {
            return false;
        }
        KeyTransferProcessEvent other = (KeyTransferProcessEvent) o;
        // Objects.equals also treats two null messages as equal.
        return Objects.equals(message, other.message);
    }

    @Override
    public int hashCode() {
        return message.hashCode();
    }

    @Override
    public String toString() {
        return "KeyTransferProcessEvent(message=" + message + ')';
    }
}
