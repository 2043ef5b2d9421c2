/*
 * Background step queued by ViewHolder.updateItem when a file-only attachment is available but its
 * device URI is not cached. Unless the file already counts as ready, it loads the placeholder into
 * the preview image and forwards the attachment to the owner's onAttachmentClick.
 */
package app.chat.holder;

import app.async.WeakHolder;
import app.filecache.store.FileStore;
import app.image.load.ImageLoader2;
import app.di.KoinHolder;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.database.database.Attachment;

public final class PreviewSaveTask extends Lambda implements Function1 {

    public final ViewHolder holder;

    public final boolean isSecret;

    public final Attachment attachment;

    @Override
    public Unit invoke(Object obj) {
        WeakHolder it = (WeakHolder) obj;
        Intrinsics.checkNotNullParameter(it, "$this$doAsync");
        // At its one call site in ViewHolder, the isSecret field receives the availability flag,
        // which is true there, so ready reduces to isAttachmentReady with the owner's secret flag.
        // Example: an available but not ready file gives ready false, so the placeholder and the
        // click both run.
        boolean ready = isSecret && KoinHolder.getFileStore(holder).isAttachmentReady(attachment.getId(), holder.owner.isSecret());
        if (!ready) {
            ViewHolder viewHolder = holder;
            Attachment mes1 = attachment;
            Objects.requireNonNull(viewHolder);
            ImageLoader2.INSTANCE.loadPlaceholder(viewHolder.previewImage, mes1);
            holder.owner.onAttachmentClick(attachment);
        }
        return Unit.INSTANCE;
    }

    public PreviewSaveTask(boolean isSecret, ViewHolder holder, Attachment attachment) {
        super(1);
        this.isSecret = isSecret;
        this.holder = holder;
        this.attachment = attachment;
    }
}
