/*
 * Immutable value object holding one error message string. Equality and hashing both go by that
 * message alone, and toString prints the message after the class name.
 */
package app.events.keytransfer;

import java.util.Objects;

public final class KeyTransferFailEvent {
    public final String errorMessage;

    public KeyTransferFailEvent(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KeyTransferFailEvent)) {
            return false;
        }
        KeyTransferFailEvent other = (KeyTransferFailEvent) o;
        // Objects.equals also treats two null messages as equal.
        return Objects.equals(errorMessage, other.errorMessage);
    }

    @Override
    public int hashCode() {
        return errorMessage.hashCode();
    }

    @Override
    public String toString() {
        return "KeyTransferFailEvent(errorMessage=" + errorMessage + ')';
    }
}
