package app.serverkey;

import android.os.Parcelable;

/**
 * Names the key that a piece of key material in a Passphrase belongs to; it travels in a Parcel.
 */
public interface ServerKeyIdentity extends Parcelable {
}
