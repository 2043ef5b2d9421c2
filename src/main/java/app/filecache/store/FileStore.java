package app.filecache.store;

import android.content.Intent;
import android.net.Uri;

import app.core.types.AttachmentType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

import org.talnefen.messenger.database.database.Attachment;

/**
 * File and attachment storage operations.
 */
public interface FileStore {
    /**
     * Lookups by type and name declare FileNotFoundException, and callers must handle it.
     */
    File getLocalFile(AttachmentType type, String name)
            throws FileNotFoundException;
    Uri getAttachmentUri(AttachmentType type, String name)
            throws FileNotFoundException;
    Uri getFileUri(File file);
    File getCacheFile(long id, String extension);
    File getAttachmentFile(long id, boolean flag, AttachmentType type, String attachmentName);
    File createAttachmentFile(long id, Uri uri, AttachmentType type, String attachmentName)
            throws FileNotFoundException;
    String getUriExtension(Uri uri);
    Uri createAttachmentUri(
            AttachmentType type, long id, String attachmentName)
            throws FileNotFoundException;
    boolean isAttachmentAvailable(long id, boolean read);
    AttachmentType findAttachment(String name);
    File getFileForUri(Uri uri)
            throws FileNotFoundException;
    void removeUri(Uri uri);
    void clearCache();
    /**
     * writeHash and readHash store raw bytes per Uri. The String hash methods are a separate set.
     */
    void writeHash(Uri uri, byte[] hash);
    String getFileHash(File file);
    File getAttachmentCacheFile(AttachmentType type);

    /** The directory a type's files are kept in (getAttachmentCacheFile), as the picker and the crop screen name it. */
    default File getDirectory(AttachmentType type) { return getAttachmentCacheFile(type); }
    byte[] readHash(Uri uri);
    Intent createViewIntent(Uri uri, String mimeType);
    Uri resolveUri(long id, boolean flag, AttachmentType type, String attachmentName);
    boolean isAttachmentStored(String attachmentName, AttachmentType type);
    boolean restoreAttachment(
            long id, long size, boolean flag, AttachmentType type,
            String attachmentName, String hash, Uri uri);
    void markAttachment(boolean reset, Attachment attachment);
    boolean isAttachmentReady(long id, boolean encrypted);
    void flush();
    /**
     * HashCheck treats false as a mismatch and then clears the attachment's uri and hash.
     */
    boolean hasMatchingHash(Uri uri, String hash);
    void registerAttachment(AttachmentType type);
    /** Deletes the files kept for one ticket. */
    void deleteTicketFiles(long ticketId);
    void saveAttachment(long id, boolean flag, AttachmentType type, String attachmentName);
    String getUriPath(Uri uri);
    /**
     * Every check in this package treats a result above zero as the file being present and
     * non-empty.
     */
    long getFileSize(Uri uri);
    long getAttachmentSize(AttachmentType type);
    /** Play time of an audio or video in milliseconds, -1 when unknown. */
    long getDuration(Uri uri);
    boolean isCached(String attachmentName);
    int getHashLength(String attachmentName);
    /**
     * HashCheck passes null here to detach the file from the attachment, so implementations must
     * accept null.
     */
    void updateUri(long id, Uri uri);
    OutputStream openOutputStream(Uri uri);
    String getExtension(String attachmentName);
    String getFilePath(File file);
    long getUriLastModified(Uri uri);
    String getHashedName(String attachmentName);
    long copyToUri(Uri source, Uri dest);
    /**
     * HashCheck passes a null hash here when clearing, so implementations must accept null.
     */
    void storeHash(long id, String hash);
    String getDisplayName(Uri uri);
    void clearTemporaryFiles();
    String toSafeFileName(String attachmentName);

    // Further operations of the file manager.
    Uri toContentUri(File privateFile);
    String getHashedNameFromUri(Uri fileUri);
    AttachmentType findFileType(String mime);
    byte[] readBytesStream(Uri source);
    String getThumbnailName(String fullName);
    void writeBytes(Uri destination, byte[] content);
    void clearContent(Uri uri);
    void clearHashCache();
    boolean isAttachmentIntact(long attachmentId, boolean isPrivate);

    // Other names the callers use for the operations above.

    default File load(long id, boolean isPrivate, AttachmentType type, String name) { return getAttachmentFile(id, isPrivate, type, name); }

    default File getFile(long id, boolean isPrivate, AttachmentType type, String name) { return getAttachmentFile(id, isPrivate, type, name); }

    default File saveImpl(long id, Uri uri, AttachmentType type, String name) throws FileNotFoundException { return createAttachmentFile(id, uri, type, name); }

    default File createFile(AttachmentType type, String name) throws FileNotFoundException { return getLocalFile(type, name); }

    default Uri createUri(AttachmentType type, String name) throws FileNotFoundException { return getAttachmentUri(type, name); }

    default boolean isFileLoaded(long id, boolean isPrivate) { return isAttachmentReady(id, isPrivate); }

    default boolean hasLocalFile(long id, boolean isPrivate) { return isAttachmentAvailable(id, isPrivate); }

    default boolean hasFile(long id, boolean isPrivate) { return isAttachmentAvailable(id, isPrivate); }

    default String getPreviewFileName(String name) { return getThumbnailName(name); }

    default String getPath(Uri uri) { return getUriPath(uri); }

    default File getDiskCacheFile(long id, String name) { return getCacheFile(id, name); }

    default AttachmentType getAttachmentType(String mime) { return findFileType(mime); }

    /** The file's MIME type from its extension (the upload of a draft's copied file), null when unknown. */
    default String getMimeType(Uri uri) {
        String extension = getUriExtension(uri);
        return extension == null ? null : android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(java.util.Locale.ROOT));
    }

    /** Every cached and temporary file goes (a logout that drops all local data). */
    default void clearAll() { clearCache(); clearTemporaryFiles(); }

    /** The hash of the file behind a uri (the name the upload's result handler calls). */
    default String getFileHash(Uri uri) { return getHashedNameFromUri(uri); }

    /** Deletes the stored file of an attachment (a voice message that was sent). */
    default void deleteFile(long id, boolean secret, AttachmentType type, String attachmentName) {
        removeUri(resolveUri(id, secret, type, attachmentName));
    }

    /** Where a picked file is, as the composer keeps it. */
    default String saveFile(Uri uri) { return getUriPath(uri); }
}
