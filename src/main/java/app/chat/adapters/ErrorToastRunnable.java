/*
 * Both services are fetched from the adapter's Koin container on each run. The text is looked up
 * by key through ThemeResolver at that moment and passed to makeToast with 0 as its second
 * argument.
 */
package app.chat.adapters;

import app.theme.api.ThemeResolver;
import app.ui.dialog.ToastFactory;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

// Shows the "error_loading_file" message through the ToastFactory
public final class ErrorToastRunnable implements Runnable {
    /**
     * The adapter whose getKoin supplies the toast and theme services.
     */
    public final ChatAdapter $chat;

    public ErrorToastRunnable(ChatAdapter chatAdapter) {
        this.$chat = chatAdapter;
    }

    @Override
    public final void run() {
        ChatAdapter chatAdapter = this.$chat;
        Intrinsics.checkNotNullParameter(chatAdapter, "this$0");
        ((ToastFactory) chatAdapter.getKoin().get(Reflection.getOrCreateKotlinClass(ToastFactory.class), null, null)).makeToast(((ThemeResolver) chatAdapter.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("error_loading_file"), 0);
    }
}
