package app.crypto.draft;

import android.net.Uri;

import app.chain.file.FileAttachment;

/**
 * Callback for async encryption. Calls when encrypting has done.
 */
public interface EncryptCallback {

    /**
     * Called when encrypting attachment has done
     * @param encrAttach - encrypted attachment uri
     * @param encAttachmentEntity - encrypted attachment entity
     */
    void onEncrypted(Uri encrAttach, FileAttachment encAttachmentEntity);
}
