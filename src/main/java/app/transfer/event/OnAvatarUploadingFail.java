/*
 * Immutable event carrying only the error message of a failed avatar upload. Its hash is the
 * message's own String hash, so equals can compare a null message but hashCode cannot hash one.
 */
package app.transfer.event;

import java.util.Objects;

public final class OnAvatarUploadingFail {
    public final String errorMessage;

    public OnAvatarUploadingFail(String errorMessage){
        this.errorMessage = errorMessage;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof OnAvatarUploadingFail)) return false;
        OnAvatarUploadingFail that = (OnAvatarUploadingFail) other;

        if (!Objects.equals(errorMessage, that.errorMessage)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return errorMessage.hashCode();
    }

    @Override
    public String toString() {
        return "OnAvatarUploadingFail(errorMessage=" + errorMessage + ")";
    }
}
