/*
 * Shows a message as a toast. MessageSender's undelivered-messages check passes it to
 * UiThreads.runOnUiThread. The context argument is ignored, and ToastFactory is looked up through
 * MessageSender's Koin container.
 */
package app.session.send;

import android.content.Context;

import app.ui.dialog.ToastFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class ShowToastAction extends Lambda implements Function1 {
    public final String message;

    @Override
    public Object invoke(Object context) {
        ((ToastFactory) MessageSender.INSTANCE.getKoin().get(Reflection.getOrCreateKotlinClass(ToastFactory.class), null, null))
                .makeToast(message, 1);
        return Unit.INSTANCE;
    }

    public ShowToastAction(String message) {
        super(1);
        this.message = message;
    }
}
