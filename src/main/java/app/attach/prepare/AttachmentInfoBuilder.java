package app.attach.prepare;

import android.net.Uri;

import app.chain.file.FileMeta;

/**
 * Builds attachment info from data
 */
public interface AttachmentInfoBuilder {
    /**
     * Builds file meta data from uris
     */
    FileMeta buildInfo(Uri encryptedUri,Uri plainUri);
}
