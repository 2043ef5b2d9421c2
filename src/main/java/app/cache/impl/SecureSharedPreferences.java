/*
 * Wraps an ordinary private preferences file so every value is stored as an encrypted string under
 * its plain key. The password for each read and write comes from decrypting masterKeyAlias with
 * KeystoreCipher, and KoinHolder encrypts or decrypts the value with it. Numbers and booleans are
 * first turned into hex strings, and the getters parse them back. The constructor runs a one-time
 * key check that sets failed and posts KeystoreErrorEvent, and edits go through EncryptedEditor,
 * which stages ciphertext on a normal editor until apply or commit.
 */
package app.cache.impl;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cache.api.ErrorState;
import app.cache.api.SecurePreferences;
import app.cache.event.KeystoreErrorEvent;
import app.di.KoinHolder;

import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SecureSharedPreferences implements SecurePreferences, ErrorState {
    /**
     * Set once by the constructor. It is true when the keystore check returned "KEYSTORE_ERROR" or
     * threw (a missing key throws NullPointerException).
     */
    public boolean failed;
    /**
     * decrypt(masterKeyAlias) yields the password handed to KoinHolder; the constructor and editor
     * treat the result "KEYSTORE_ERROR" as a failed key.
     */
    public final KeystoreCipher keystore;
    /**
     * The value "CHECK_PRESENT_ONLY" makes the constructor skip the key check.
     */
    public final String masterKeyAlias;
    /**
     * Backing file; keys are stored as given and only values are encrypted.
     */
    public final SharedPreferences prefs;

    /**
     * Each put encrypts at once, and nothing reaches the file until apply or commit on the
     * delegate.
     */
    public final class EncryptedEditor implements SharedPreferences.Editor {
        public final SharedPreferences.Editor delegate;

        private EncryptedEditor() {
            // One backing editor per edit() call, so separate editors stage separate changes.
            this.delegate = SecureSharedPreferences.this.prefs.edit();
        }

        /**
         * Every put calls this before staging anything, so a key failure throws
         * IllegalStateException and leaves that key unstaged instead of encrypting with the error
         * text.
         */
        private String password() {
            String password = SecureSharedPreferences.this.keystore.decrypt(SecureSharedPreferences.this.masterKeyAlias);
            if ("KEYSTORE_ERROR".equals(password)) {
                throw new IllegalStateException("Keystore key unavailable");
            }
            return password;
        }

        @Override // android.content.SharedPreferences.Editor
        public void apply() {
            this.delegate.apply();
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor clear() {
            // Returning this rather than the delegate keeps later chained puts encrypted.
            this.delegate.clear();
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public boolean commit() {
            return this.delegate.commit();
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            // Stored as "1" or "0"; getBoolean parses it as hex and compares with 1.
            String plaintext = Integer.toHexString(value ? 1 : 0);
            String password = password();
            this.delegate.putString(key, KoinHolder.encryptValue(plaintext, password));
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putFloat(String key, float value) {
            // The raw float bits are stored as hex, for example 1.0f gives "3f800000", and
            // getFloat reverses this with intBitsToFloat.
            String plaintext = Integer.toHexString(Float.floatToIntBits(value));
            String password = password();
            this.delegate.putString(key, KoinHolder.encryptValue(plaintext, password));
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putInt(String key, int value) {
            // toHexString is unsigned, so -1 is stored as "ffffffff"; getInt parses it as a long
            // and casts back to -1.
            String plaintext = Integer.toHexString(value);
            String password = password();
            this.delegate.putString(key, KoinHolder.encryptValue(plaintext, password));
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putLong(String key, long value) {
            // Unsigned hex digits of the long, for example 255 gives "ff".
            String plaintext = Long.toHexString(value);
            String password = password();
            this.delegate.putString(key, KoinHolder.encryptValue(plaintext, password));
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putString(String key, @Nullable String value) {
            String password = password();
            this.delegate.putString(key, KoinHolder.encryptValue(value, password));
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putStringSet(String key, @Nullable Set<String> valueSet) {
            // A null set removes the key, as plain SharedPreferences does.
            if (valueSet == null) {
                this.delegate.remove(key);
            } else {
                // Each element is encrypted on its own and the set of ciphertexts is stored.
                HashSet<String> encryptedSet = new HashSet<>(valueSet.size());
                String password = password();
                Iterator<String> it = valueSet.iterator();
                while (it.hasNext()) {
                    encryptedSet.add(KoinHolder.encryptValue(it.next(), password));
                }
                this.delegate.putStringSet(key, encryptedSet);
            }
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor remove(String key) {
            this.delegate.remove(key);
            return this;
        }
    }

    public SecureSharedPreferences(@NonNull Context context, @NonNull String preferenceFileName, @NonNull String masterKeyAlias) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences(preferenceFileName, 0);
        this.keystore = new KeystoreCipher();
        this.masterKeyAlias = masterKeyAlias;
        try {
            // With "CHECK_PRESENT_ONLY" the && short-circuits, decrypt is never called and failed
            // stays false.
            if (!"CHECK_PRESENT_ONLY".equals(masterKeyAlias) && this.keystore.decrypt(masterKeyAlias).equals("KEYSTORE_ERROR")) {
                this.failed = true;
                org.greenrobot.eventbus.EventBus.getDefault().post(new KeystoreErrorEvent());
            } else {
                this.failed = false;
            }
        } catch (IllegalStateException e) {
            // Both catch branches end the same way as the failed check: the event is posted and
            // failed is set.
            org.greenrobot.eventbus.EventBus.getDefault().post(new KeystoreErrorEvent());
            this.failed = true;
        } catch (Throwable cause) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new KeystoreErrorEvent());
            this.failed = true;
        }
    }

    @Override // app.cache.api.ErrorState
    public boolean isFailed() {
        // Fixed after construction; nothing else writes failed.
        return this.failed;
    }

    @Override // android.content.SharedPreferences
    public boolean contains(String key) {
        // Checks the raw key in the backing file without decrypting, so it is true even when the
        // stored value cannot be decrypted.
        return this.prefs.contains(key);
    }

    @Override // android.content.SharedPreferences
    public SharedPreferences.Editor edit() {
        // A fresh editor, and so a fresh delegate, on every call.
        return new EncryptedEditor();
    }

    @Override // android.content.SharedPreferences
    public Map<String, ?> getAll() {
        return null;
    }

    @Override // android.content.SharedPreferences
    public boolean getBoolean(String key, boolean defaultValue) {
        // Every typed value is stored as a string, so all scalar getters read with getString; a
        // missing key returns the default without touching the keystore.
        String encryptedString = this.prefs.getString(key, null);
        if (encryptedString == null) {
            return defaultValue;
        }
        // Getters pass the decrypt result straight to KoinHolder without the editor's
        // "KEYSTORE_ERROR" check.
        String password = this.keystore.decrypt(this.masterKeyAlias);
        // "1" parses to 1 and gives true; "0" or any other number gives false.
        return ((int) Long.parseLong(KoinHolder.decryptValue(encryptedString, password), 16)) == 1;
    }

    @Override // android.content.SharedPreferences
    public float getFloat(String key, float defaultValue) {
        String encryptedString = this.prefs.getString(key, null);
        if (encryptedString == null) {
            return defaultValue;
        }
        String password = this.keystore.decrypt(this.masterKeyAlias);
        // For example "3f800000" parses to 0x3f800000, whose bits are 1.0f.
        return Float.intBitsToFloat((int) Long.parseLong(KoinHolder.decryptValue(encryptedString, password), 16));
    }

    @Override // android.content.SharedPreferences
    public int getInt(String key, int defaultValue) {
        String encryptedString = this.prefs.getString(key, null);
        if (encryptedString == null) {
            return defaultValue;
        }
        String password = this.keystore.decrypt(this.masterKeyAlias);
        // Parsing as a long lets "ffffffff" fit; the cast then wraps 4294967295 back to -1.
        return (int) Long.parseLong(KoinHolder.decryptValue(encryptedString, password), 16);
    }

    @Override // android.content.SharedPreferences
    public long getLong(String key, long defaultValue) {
        String encryptedString = this.prefs.getString(key, null);
        if (encryptedString == null) {
            return defaultValue;
        }
        String password = this.keystore.decrypt(this.masterKeyAlias);
        return Long.parseLong(KoinHolder.decryptValue(encryptedString, password), 16);
    }

    @Override // android.content.SharedPreferences
    @Nullable
    public String getString(String key, @Nullable String defaultValue) {
        String encryptedString = this.prefs.getString(key, null);
        if (encryptedString == null) {
            return defaultValue;
        }
        return KoinHolder.decryptValue(encryptedString, this.keystore.decrypt(this.masterKeyAlias));
    }

    @Override // android.content.SharedPreferences
    @Nullable
    public Set<String> getStringSet(String key, @Nullable Set<String> defaultValues) {
        // Sets were stored with putStringSet, so they are read as sets rather than strings.
        Set<String> encryptedSet = this.prefs.getStringSet(key, null);
        if (encryptedSet == null) {
            return defaultValues;
        }
        HashSet<String> decryptedSet = new HashSet<>(encryptedSet.size());
        // One password decrypts every element of the set.
        String password = this.keystore.decrypt(this.masterKeyAlias);
        Iterator<String> it = encryptedSet.iterator();
        while (it.hasNext()) {
            decryptedSet.add(KoinHolder.decryptValue(it.next(), password));
        }
        // A new set is returned, so changing it does not touch the stored data.
        return decryptedSet;
    }

    @Override // android.content.SharedPreferences
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
    }

    @Override // android.content.SharedPreferences
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
    }
}
