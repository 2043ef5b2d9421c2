/*
 * Kotlin function object that redraws a FileAttachmentHolder's download controls from an
 * attachment's loading state. The argument it is invoked with is only null-checked, and all work
 * goes to the holder, attachment and secret flag captured at construction.
 */
package app.chat.holder;

import org.talnefen.messenger.R;
import android.graphics.drawable.Drawable;

import app.theme.api.ThemeResolver;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.Attachment;

public final class LoadingStateUpdater extends Lambda implements Function1 {

    public final FileAttachmentHolder holder;

    public final Attachment attachment;

    public final boolean isSecret;

    @Override
    public Unit invoke(Object obj) {
        FileAttachmentHolder it = (FileAttachmentHolder) obj;
        Intrinsics.checkNotNullParameter(it, "it");

        // Acts only while the holder still shows this attachment's id, so a holder recycled for
        // another item is left untouched.
        if (holder.getItemId() == attachment.getId()) {
            // A loading attachment gets the download icon, its current progress and the spinner.
            // Any other attachment falls back to setPlayIcon with the stored secret flag.
            if (attachment.isLoading()) {
                Drawable icon = ((ThemeResolver) holder.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeDrawable(R.attr.fileAttachmentDownloadIcon);
                holder.playImage.setImageDrawable(icon);
                holder.playImage.setFocusable(false);
                holder.setProgress(attachment.getProgress(), 0);
                holder.showSpinner();
            } else {
                holder.setPlayIcon(isSecret);
            }
        }
        return Unit.INSTANCE;
    }

    public LoadingStateUpdater(FileAttachmentHolder holder, Attachment attachment, boolean isSecret) {
        super(1);
        this.holder = holder;
        this.attachment = attachment;
        this.isSecret = isSecret;
    }
}
