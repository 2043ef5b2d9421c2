/*
 * Shows the given message as a toast and ignores the context argument. DeadlineFailureHandler
 * passes it to UiThreads.runOnUiThread, and ToastFactory is resolved from the global Koin
 * container on each call.
 */
package app.session.send;

import app.ui.dialog.ToastFactory;
import org.koin.java.KoinJavaComponent;


import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class ShowToastOnUiThread extends Lambda implements Function1 {
    public final String message;

    @Override
    public Object invoke(Object context) {
        ((ToastFactory) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ToastFactory.class), null, null)).makeToast(message, 1);
        return Unit.INSTANCE;
    }

    public ShowToastOnUiThread(String message) {
        super(1);
        this.message = message;
    }
}
