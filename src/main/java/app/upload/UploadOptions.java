package app.upload;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Upload settings that travel through a Parcel.
 */
public final class UploadOptions implements Parcelable {

    // для аватарки завершение будет иным
    public final boolean avatar;

    // куда уходит файл при завершении
    public final long chatId;

    // создание файла в секрете
    public final boolean secret;

    public UploadOptions(boolean avatar, long chatId, boolean secret) {
        this.avatar = avatar;
        this.chatId = chatId;
        this.secret = secret;
    }

    @Override
    public boolean equals(Object other) {
        UploadOptions _other = other instanceof UploadOptions ? (UploadOptions) other : null;
        if (_other == null) return false;

        // All three fields take part, matching hashCode.
        return chatId == _other.chatId &&
                secret == _other.secret &&
                avatar == _other.avatar;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + Boolean.hashCode(avatar);
        result = 31 * result + Long.hashCode(chatId);
        result = 31 * result + Boolean.hashCode(secret);
        return result;
    }

    @Override
    public String toString() {
        // avatar is not printed.
        return new StringBuilder()
                .append("[Options: ")
                .append(chatId)
                .append("  ")
                .append(secret)
                .append(" ]")
                .toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order avatar, chatId, secret must match createFromParcel. Booleans travel as
        // byte 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (this.avatar ? 1 : 0));
        dest.writeLong(this.chatId);
        dest.writeByte((byte) (this.secret ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator CREATOR = new Creator();

    /**
     * Parcelable needs a public static field named CREATOR, and the private constructor keeps that
     * instance the only one.
     */
    public static final class Creator implements Parcelable.Creator {
        private Creator() {
        }

        /**
         * avatar is always false here, which selects the regular-file completion path rather
         * than the avatar one.
         */
        public UploadOptions createOptions(long chatId, boolean secret) {
            return new UploadOptions(
                    false,
                    chatId,
                    secret
            );
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            boolean avatar = parcel.readByte() != 0;
            long chatId = parcel.readLong();
            boolean secret = parcel.readByte() != 0;
            return new UploadOptions(avatar, chatId, secret);
        }

        @Override
        public Object[] newArray(int size) {
            return new UploadOptions[size];
        }
    }
}
