/*
 * Encrypts a plain draft attachment, plus a preview of it when PreviewCreator can make one, by
 * asking CryptoService to write encrypted copies into the EncryptedDraft file store. Completion
 * arrives as EventBus events. The instance listens on the default bus and matches success or error
 * events against the uri it is encrypting. It then unregisters and reports to the callback, either
 * with a content uri and the FileAttachment or with two nulls. Because it unregisters after the
 * first match, each instance serves one encryption.
 */
package app.crypto.draft;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;

import app.attachment.meta.PreviewCreator;
import app.attachments.events.FileErrorEncryptionEvent;
import app.attachments.events.FileSuccessEncryptionEvent;
import app.chain.file.FileAttachment;
import app.core.types.AttachmentType;
import app.crypto.CryptoService;
import app.filecache.store.FileStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

/**
 * Encrypts attachment asynchronously with EventBus using
 */
public final class AttachmentEncryptor implements KoinComponent {
    /**
     * May be null; every notification checks it first.
     */
    public final EncryptCallback callback;
    /**
     * Set by encryptAttachment; while it is null, both event handlers ignore all events.
     */
    public Uri attachUri;
    /**
     * Preview entity from PreviewCreator, or null when there is no preview; it is handed to the
     * callback on success.
     */
    public FileAttachment encryptedAttachment;

    /**
     * Registers on the default EventBus at most once; the instance unregisters itself when a
     * success or error event for its own attachUri arrives, or when encryptAttachment fails.
     */
    public AttachmentEncryptor(EncryptCallback callback) {
        this.callback = callback;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The result is delivered through the EventBus handlers below, not returned; an IOException
     * here gives the callback a null result at once. attachUri is
     * stored first so those handlers can match events to this call.
     */
    public final void encryptAttachment(Uri plainAttach, String plainAttachName, long ticketId, long draftUserId) {
        Intrinsics.checkNotNullParameter(plainAttach, "plainAttach");
        Intrinsics.checkNotNullParameter(plainAttachName, "plainAttachName");
        attachUri = plainAttach;
        try {
            FileStore fileStore = (FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
            AttachmentType attachmentType = AttachmentType.EncryptedDraft;
            // Target for the encrypted attachment, named after the plain file inside the
            // EncryptedDraft store.
            File encryptedFile = fileStore.getLocalFile(attachmentType, plainAttachName);

            PreviewCreator previewCreator = new PreviewCreator();
            File file = null;
            File sourceFile = null;
            // When no preview can be resolved, sourceFile and the preview target stay null and
            // CryptoService receives nulls for them.
            FileAttachment resolveMediaPreview = previewCreator.resolveMediaPreview(plainAttach);
            encryptedAttachment = resolveMediaPreview;

            if (resolveMediaPreview != null) {
                Intrinsics.checkNotNull(resolveMediaPreview);
                sourceFile = resolveMediaPreview.file;
                String n = sourceFile.getName();
                Intrinsics.checkNotNullExpressionValue(n, "fileName");
                // preview file name: "<name>_min.<extension>"
                int nl = StringsKt.indexOf(n, '.', 0, false);
                if (nl != -1) {
                    String substring = n.substring(0, nl);
                    Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                    String substring2 = n.substring(nl + 1);
                    Intrinsics.checkNotNullExpressionValue(substring2, "(this as java.lang.String).substring(startIndex)");
                    n = substring + "_min." + substring2;
                }
                FileStore fileStore2 = (FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
                Intrinsics.checkNotNullExpressionValue(n, "previewFileName");
                file = fileStore2.getLocalFile(attachmentType, n);
                FileAttachment fileAttachment = encryptedAttachment;
                Intrinsics.checkNotNull(fileAttachment);
                // Provisional value; the success handler overwrites cachedFile with the preview
                // file reported by the event.
                fileAttachment.cachedFile = file;
            }
            File file2 = file;
            ((CryptoService) getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).encryptFile(plainAttach, sourceFile, ticketId, draftUserId, encryptedFile, file2);
        } catch (IOException unused) {
            // Unregisters before notifying, so no later event for this uri reaches the callback a
            // second time.
            EventBus.getDefault().unregister(this);
            EncryptCallback encryptCallback = callback;
            if (encryptCallback != null) {
                encryptCallback.onEncrypted(null, null);
            }
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * Error path: uses the same uri matching as the success handler, then unregisters and reports
     * two nulls.
     */
    @Subscribe
    public final void onNewMessage(FileErrorEncryptionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (attachUri == null) {
            return;
        }
        // Uris are compared with equals, so an event for an encryption running on a different
        // instance is ignored here.
        if (Intrinsics.areEqual(event.plainFile, attachUri)) {
            EventBus.getDefault().unregister(this);
            EncryptCallback encryptCallback = callback;
            if (encryptCallback != null) {
                encryptCallback.onEncrypted(null, null);
            }
        }
    }

    /**
     * Calls when event are taken
     */
    @Subscribe
    public final void onNewMessage(FileSuccessEncryptionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (attachUri == null) {
            return;
        }
        if (Intrinsics.areEqual(event.plainAttach, attachUri)) {
            EventBus.getDefault().unregister(this);
            FileAttachment fileAttachment = encryptedAttachment;
            if (fileAttachment != null) {
                fileAttachment.cachedFile = event.previewEncryptedFile;
            }
            EncryptCallback encryptCallback = callback;
            if (encryptCallback != null) {
                // FileStore turns the encrypted file from the event into a content uri before it
                // reaches the callback.
                encryptCallback.onEncrypted(((FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).toContentUri(event.encrypted), encryptedAttachment);
            }
        }
    }
}
