/*
 * Turns a text into Base64 ciphertext with a ticket password and back again, wrapping any
 * exception from the cipher step in IllegalStateException so callers see one unchecked type.
 */
package app.crypto.pgp;

import android.util.Base64;

import org.talnefen.messenger.cipher.utils.cipher.AES;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Symmetric encryption of texts with a ticket password: AES (the app's AES, keyed with the
 * password's first 16 UTF-8 bytes), Base64 without line breaks.
 */
public final class CipherUtils {
    private CipherUtils() {
    }

    public static String encryptSymmetric(String text, String password) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null text or password throws inside the try, so it too comes out as
        // IllegalStateException.
        try {
            AES.encrypt(password.getBytes(StandardCharsets.UTF_8), new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), out, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String decryptSymmetric(String encrypted, String password) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Malformed Base64 also throws inside the try and is wrapped. The progress callback
            // ignores its reports, where encryption passes null.
            AES.decrypt(password.getBytes(StandardCharsets.UTF_8), new ByteArrayInputStream(Base64.decode(encrypted, Base64.NO_WRAP)), out, progress -> { });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The decrypted bytes are read as UTF-8, which matches how encryptSymmetric encodes the
        // text.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
