/*
 * Runnable that shows a toast with the theme's "not_supported_type_file" string, fetching the
 * ToastFactory and ThemeResolver from the holder's Koin container when it runs.
 */
package app.chat.holder;

import app.theme.api.ThemeResolver;
import app.ui.dialog.ToastFactory;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class NotSupportedToastTask implements Runnable {
    public final FileAttachmentHolder owner;

    public NotSupportedToastTask(FileAttachmentHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        FileAttachmentHolder holder = this.owner;
        Intrinsics.checkNotNullParameter(holder, "this$0");
        ToastFactory toastFactory = (ToastFactory) holder.getKoin().get(Reflection.getOrCreateKotlinClass(ToastFactory.class), null, null);
        String string = ((ThemeResolver) holder.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("not_supported_type_file");
        // The text is whatever the ThemeResolver holds under that key, so this class carries no
        // message text itself.
        toastFactory.makeToast(string, 0);

    }
}
