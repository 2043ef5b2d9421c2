/*
 * Copies an attachment that is about to be uploaded into app-managed storage and records where the
 * copy went. resolveUploadUri decides from the MIME type and from whether the source is already
 * stored whether the main file must be copied, and it copies the preview separately. Both copies
 * go through saveAttachmentFile. That method writes the file through FileStore and updates the
 * uploading-attachment row or, for a secret preview, the message store. It then stores the device
 * URI and plain hash on the Attachment in the database. Every collaborator is fetched from the
 * Koin root scope on each use, so Koin must be started before any call.
 */
package app.attach.prepare;

import android.net.Uri;
import kotlin.io.CloseableKt;
import org.koin.java.KoinJavaComponent;

import app.di.KoinHolder;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import app.chain.api.ChainStore;
import app.core.types.AttachmentType;
import app.filecache.store.FileStore;
import app.message.data.MessageStore;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.io.ByteStreamsKt;
import kotlin.collections.ArraysKt;
import java.io.ByteArrayOutputStream;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Stateless singleton reached through INSTANCE; all work is done through Koin lookups, so calls
 * share no fields.
 */
public final class AttachmentUploadHelper implements KoinComponent {
    public static final AttachmentUploadHelper INSTANCE = new AttachmentUploadHelper();

    public final Uri resolveUploadUri(Attachment attach, UploadingAttachment ua, Uri uri, Uri preview) throws IOException {
        Uri attachPrivate;

        List<Long> chains = get(ChainStore.class).getAllChainIds();
        boolean ownChain = true;

        // ownChain starts true and is cleared as soon as any stored chain id differs from
        // ua.getId(). With no chains it stays true; ids {5} with ua id 5 keep it true, while {5,
        // 7} clear it.
        for (Number chainId : chains) {
            if (chainId.longValue() != ua.getId())
                ownChain = false;
        }

        // Default result: the caller's uri is returned unless the private copy below succeeds.
        attachPrivate = uri;
        // The extension is taken once from the source uri and reused for the preview's file name.
        String fileExt = get(FileStore.class).getUriExtension(uri);

        try {
            AttachmentType type = get(FileStore.class).findAttachment(ua.getMime());
            // Because && binds tighter than ||, the voicemessage/mp3 file-type check applies to
            // audio only; video and image qualify on type alone.
            if (type == AttachmentType.Video || type == AttachmentType.Image
                    || type == AttachmentType.Audio && Intrinsics.areEqual("voicemessage/mp3", attach.getFileType())) {

                // a file that already lies in private storage gets its own id-specific private file
                if (get(FileStore.class).isAttachmentStored(uri.toString(), type)) {
                    System.out.println("UPLOAD_ATTACH_CONFLICT move to id-specific private as in private already: " + uri + "  with " + type);

                    // preview=false makes saveAttachmentFile also rewrite ua's client source and
                    // persist the uploading row.
                    File privFile = saveAttachmentFile(attach, ua, uri, ownChain, false, fileExt);
                    attachPrivate = get(FileStore.class).toContentUri(privFile);
                }

            }
        } catch (Throwable ex) {
            // on failure the source uri is uploaded unchanged
        }

        Attachment preView = attach.getPreview();
        // The preview is copied only when a preview uri was passed, the attachment reports a
        // preview and the preview object exists. Its result is discarded, and an IOException here
        // reaches the caller, unlike the main-file copy above.
        if (preview != null && attach.hasPreview() && preView != null) {
            saveAttachmentFile(preView, ua, preview, ownChain, true, get(FileStore.class).toSafeFileName(fileExt));
        }

        return attachPrivate;
    }

    /**
     * Copies fileUri into storage keyed by attach.getId(). A main file then updates ua; a preview
     * of a secret attachment is also read wholly into memory and handed to MessageStore. When
     * ownChain is set, a local file keyed by id -1 is deleted. The stored file's content uri and
     * hash are written to attach and persisted, and the stored file is returned.
     */
    public final File saveAttachmentFile(Attachment attach, UploadingAttachment ua, Uri fileUri, boolean ownChain, boolean preview, String fileExt) throws IOException {
        AttachmentType type = get(FileStore.class).findAttachment(attach.getFileType());
        File sharedFile = get(FileStore.class).saveImpl(attach.getId(), fileUri, type, fileExt);
        String droidFile = get(FileStore.class).toContentUri(sharedFile).toString();
        if (!preview) {
            ua.setClientSource(droidFile);
            KoinHolder.getUploadingAttachmentRepository(this).insertUploadingAttachments(ua);
        } else {
            Attachment main = attach.getFullSizeOrigin();
            // A preview whose full-size origin is a video is saved to the message store as an
            // Image; a missing origin keeps the type derived from the preview's own file type.
            if (Intrinsics.areEqual(main == null ? null : Boolean.valueOf(main.isVideo()), Boolean.TRUE)) {
                type = AttachmentType.Image;
            }

            if (attach.isSecret()) {
                MessageStore messageStore = get(MessageStore.class);
                long id = attach.getId();
                FileInputStream stream = new FileInputStream(sharedFile);
                byte[] bytes;
                try {
                    long length = sharedFile.length();
                    // A Java array is indexed by int, so a file longer than Integer.MAX_VALUE
                    // bytes cannot be held and fails early.
                    if (length > Integer.MAX_VALUE) {
                        throw new OutOfMemoryError("File " + sharedFile + " is too big (" + length
                                + " bytes) to fit in memory.");
                    }
                    int size = (int) length;
                    bytes = new byte[size];
                    int remaining = size;
                    int offset = 0;
                    // read may return fewer bytes than asked, so the loop keeps filling from
                    // offset until size bytes have arrived or the stream ends.
                    while (remaining > 0) {
                        int read = stream.read(bytes, offset, remaining);
                        if (read < 0) {
                            break;
                        }
                        remaining -= read;
                        offset += read;
                    }
                    // The stream ended early because the file shrank, so the array is trimmed to
                    // the bytes actually read; size 100 with 60 read gives a 60-byte array.
                    if (remaining > 0) {
                        bytes = Arrays.copyOf(bytes, offset);
                    } else {
                        // the file grew while it was read: append the rest
                        int extra = stream.read();
                        if (extra != -1) {
                            ByteArrayOutputStream buffer = new ByteArrayOutputStream(8193);
                            buffer.write(extra);
                            ByteStreamsKt.copyTo(stream, buffer, 8192);
                            int newSize = buffer.size() + size;
                            // The sum wraps negative once the original plus the extra bytes exceed
                            // int range.
                            if (newSize < 0) {
                                throw new OutOfMemoryError("File " + sharedFile + " is too big to fit in memory.");
                            }
                            byte[] extraBytes = buffer.toByteArray();
                            bytes = Arrays.copyOf(bytes, newSize);
                            // The extra bytes are placed right after the first size bytes of the
                            // enlarged array.
                            ArraysKt.copyInto(extraBytes, bytes, size, 0, buffer.size());
                        }
                    }
                } catch (Throwable e) {
                    // On failure the stream is closed with the thrown error as primary cause and
                    // the error is rethrown; on success it is closed below with no cause.
                    try {
                        throw e;
                    } finally {
                        CloseableKt.closeFinally(stream, e);
                    }
                }
                CloseableKt.closeFinally(stream, null);
                // The secret preview bytes are stored under the attachment id with the possibly
                // overridden type.
                messageStore.saveFile(id, type, bytes);
            }
        }

        // For ownChain uploads, a cached local copy keyed by id -1 and the source extension is
        // removed, except when its path equals voicemessage/mp3.
        if (ownChain) {
            String localName = get(FileStore.class).getUriExtension(fileUri);
            File localFile = get(FileStore.class).load(-1L, attach.isSecret(), type, localName);
            if (localFile.exists() && !Intrinsics.areEqual(get(FileStore.class).getFilePath(localFile), "voicemessage/mp3")) {
                localFile.delete();
            }
        }

        // The hash is computed from the stored copy, not from the source uri.
        String fileHash = get(FileStore.class).getFileHash(sharedFile);
        FileStore fs = get(FileStore.class);
        Uri uri = fs.toContentUri(sharedFile);
        String devUri = null;
        // A null content uri leaves deviceFileUri null rather than failing.
        if (uri != null) {
            devUri = uri.toString();
        }
        // Both fields are set before the single insertOrReplace, so one write persists them
        // together.
        attach.setDeviceFileUri(devUri);
        attach.setPlainFileHash(fileHash);
        get(DatabaseService.class).insertOrReplaceAttachments(attach);

        System.out.println("UPLOAD_ATTACH_CONFLICT  save " + attach + "   to    " + devUri);

        return sharedFile;
    }

    /**
     * Returns the same global Koin instance that the static get helper uses.
     */
    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    // resolves a dependency from the Koin root scope
    @SuppressWarnings("unchecked")
    private static <T> T get(Class<T> type) {
        return (T) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(type), null, null);
    }
}
