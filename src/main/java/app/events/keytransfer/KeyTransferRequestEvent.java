/*
 * Immutable pair of a KeyTransferStep and a device identifier string. Two instances are equal only
 * when both refer to the very same step object and their identifiers are equal or both null.
 */
package app.events.keytransfer;

import app.core.types.KeyTransferStep;

import java.util.Objects;

public final class KeyTransferRequestEvent {
    public final KeyTransferStep action;
    public final String deviceIdentifier;

    public KeyTransferRequestEvent(KeyTransferStep action, String deviceIdentifier) {
        this.action = action;
        this.deviceIdentifier = deviceIdentifier;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KeyTransferRequestEvent)) {
            return false;
        }
        KeyTransferRequestEvent other = (KeyTransferRequestEvent) o;
        // Compares the step with != on references, not with equals, so it requires the identical
        // step object.
        if (action != other.action) {
            return false;
        }
        return Objects.equals(deviceIdentifier, other.deviceIdentifier);
    }

    @Override
    public int hashCode() {
        // The step's hash times 31 plus the identifier's hash, using 0 for a null identifier. For
        // example, step hash 2 with identifier hash 7 gives 2 * 31 + 7 = 69.
        int result = action.hashCode() * 31;
        return result + (deviceIdentifier == null ? 0 : deviceIdentifier.hashCode());
    }

    @Override
    public String toString() {
        return "KeyTransferRequestEvent(action=" + action + ", deviceIdentifier=" + deviceIdentifier + ')';
    }
}
