/*
 * Runnable that shows a toast for a string key. At run time it fetches ToastFactory from the
 * owner's Koin container, resolves the key through AlertHelper.getString, and passes the text with
 * 0 as the second argument. Both fields are null-checked first.
 */
package app.recorder.ui;

import app.ui.dialog.ToastFactory;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class MessageRunnable implements Runnable {

    public final AlertHelper owner;
    public final String messageKey;

    public MessageRunnable(AlertHelper owner, String messageKey) {
        this.owner = owner;
        this.messageKey = messageKey;
    }

    @Override
    public final void run() {
        AlertHelper alertHelper = owner;
        String displayText = messageKey;
        Intrinsics.checkNotNullParameter(alertHelper, "this$0");
        Intrinsics.checkNotNullParameter(displayText, "$messageKey");
        ToastFactory toastFactory = (ToastFactory) alertHelper.getKoin().get(
            Reflection.getOrCreateKotlinClass(ToastFactory.class), null, null
        );
        // getString throws when the key resolves to null, and then no toast is made.
        toastFactory.makeToast(
            alertHelper.getString(displayText),
            0
        );
    }
}
