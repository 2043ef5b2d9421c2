/*
 * Immutable event holding the plain avatar file Uri and the session id of the upload. hashCode
 * starts from avatarPlainFile.hashCode(), so the Uri must be non-null before hashing, although
 * equals accepts a null through Objects.equals.
 */
package app.transfer.event;

import android.net.Uri;

import java.util.Objects;

public final class OnAvatarUploaded {
    public final Uri avatarPlainFile;
    public final long sessionId;

    public OnAvatarUploaded(Uri avatarPlainFile, long sessionId){
        this.avatarPlainFile = avatarPlainFile;
        this.sessionId = sessionId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof OnAvatarUploaded)) return false;
        OnAvatarUploaded that = (OnAvatarUploaded) other;

        if (!Objects.equals(avatarPlainFile, that.avatarPlainFile)) return false;
        if (sessionId != that.sessionId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = avatarPlainFile.hashCode();
        // The session id is mixed in after one multiply by 31, giving 31 * uri hash +
        // Long.hashCode(sessionId).
        result = 31 * result + Long.hashCode(sessionId);
        return result;
    }

    @Override
    public String toString() {
        return "OnAvatarUploaded(avatarPlainFile=" + avatarPlainFile + ", sessionId=" + sessionId + ")";
    }
}
