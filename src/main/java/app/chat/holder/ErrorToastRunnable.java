/*
 * Shows a toast with the themed error_loading_file string, passing 1 as the duration argument.
 * ToastFactory and ThemeResolver come from the given FileAttachmentHolder's Koin; as a Runnable,
 * it can be posted to another thread such as the main one.
 */
package app.chat.holder;

import app.theme.api.ThemeResolver;
import app.ui.dialog.ToastFactory;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ErrorToastRunnable implements Runnable
{
    public final FileAttachmentHolder host;
    
    public ErrorToastRunnable(final FileAttachmentHolder host) {
        this.host = host;
    }
    
    @Override
    public final void run() {
        final FileAttachmentHolder this$0 = this.host;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ((ToastFactory)this$0.getKoin().get(Reflection.getOrCreateKotlinClass(ToastFactory.class), null, null)).makeToast(((ThemeResolver)this$0.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("error_loading_file"), 1);
    }
}
