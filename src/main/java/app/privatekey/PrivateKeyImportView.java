/*
 * Model-side operations for importing a private key. They cover a chosen file's name, size and
 * support by Uri; validating, matching and storing key text; deriving and uploading a public key;
 * and the key's enabled and locked flags.
 */
package app.privatekey;

import android.net.Uri;

import app.ui.contract.ResourceProvider;

public interface PrivateKeyImportView extends ResourceProvider {
    void clearKey();

    String derivePublicKey(String str);

    long getFileSize(Uri uri);

    String getFileName(Uri uri);

    boolean hasPublicKey();

    boolean isKeyEnabled();

    boolean isKeyLocked();

    boolean isKeyMatching(String str);

    boolean isKeyValid(String str);

    boolean isSupportedFile(Uri uri);

    void logEvent(String str);

    String getKeyText();

    void setKeyEnabled(boolean z);

    void setPrivateKey(String str);

    void uploadPublicKey(String str, String str2, boolean z);
}
