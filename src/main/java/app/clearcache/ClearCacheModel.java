/*
 * Model for the clear-cache screen. It resolves FileStore through Koin at each use instead of
 * keeping it in a field. Each clear method calls registerAttachment for its attachment types and
 * then refreshCache, which calls clearTemporaryFiles. Each size method adds getAttachmentSize over
 * the same groups: documents are Document plus EncryptedDraft, media is Image plus Video, and
 * audio is Audio alone. clearAll runs the three clear methods in turn, so clearTemporaryFiles runs
 * three times.
 */
package app.clearcache;

import app.core.types.AttachmentType;
import app.filecache.store.FileStore;
import app.security.AppResourceAccess;

import org.koin.core.KoinComponent;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ClearCacheModel extends AppResourceAccess implements ClearCacheModelApi, KoinComponent {

    public final ClearCachePresenterApi presenter;

    public ClearCacheModel(ClearCachePresenterApi presenter) {
        super();
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.presenter = presenter;
    }

    @Override
    public void clearMediaCache() {
        ((FileStore)this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).registerAttachment(AttachmentType.Image);
        ((FileStore)this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).registerAttachment(AttachmentType.Video);
        // Runs after both registerAttachment calls, so clearTemporaryFiles follows the whole
        // group.
        refreshCache();
    }

    @Override
    public void clearDocumentCache() {
        ((FileStore)this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).registerAttachment(AttachmentType.Document);
        ((FileStore)this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).registerAttachment(AttachmentType.EncryptedDraft);
        refreshCache();
    }

    @Override
    public void clearAudioCache() {
        ((FileStore)this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).registerAttachment(AttachmentType.Audio);
        refreshCache();
    }

    @Override
    public long getDocumentCacheSize() {
        long doc = ((FileStore)this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getAttachmentSize(AttachmentType.Document);
        long draft = ((FileStore)this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getAttachmentSize(AttachmentType.EncryptedDraft);
        // Adds the two types together; for example, 1000 for Document and 250 for EncryptedDraft
        // give 1250.
        return doc + draft;
    }

    @Override
    public long getMediaCacheSize() {
        long image = ((FileStore)this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getAttachmentSize(AttachmentType.Image);
        long video = ((FileStore)this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getAttachmentSize(AttachmentType.Video);
        // The same grouping that clearMediaCache uses, so the reported size matches what that
        // method handles.
        return image + video;
    }

    @Override
    public long getAudioCacheSize() {
        return ((FileStore)this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getAttachmentSize(AttachmentType.Audio);
    }

    /**
     * Shared by every clear method and public, so callers can also run clearTemporaryFiles alone.
     */
    public final void refreshCache() {
        ((FileStore)this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).clearTemporaryFiles();
    }

    @Override
    public void clearAll() {
        // The order is media, audio, then documents, and each step does its own refreshCache.
        this.clearMediaCache();
        this.clearAudioCache();
        this.clearDocumentCache();
    }
}
