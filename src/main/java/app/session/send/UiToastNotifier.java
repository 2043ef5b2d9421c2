/*
 * Callback taking a Context that shows a toast with the stored message through the ToastFactory
 * from Koin, passing 1 as the second argument.
 */
package app.session.send;

import android.content.Context;
import org.koin.java.KoinJavaComponent;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;



import app.ui.dialog.ToastFactory;

public final class UiToastNotifier extends Lambda<Unit> implements Function1<Context, Unit> {
    public final String message;

    public UiToastNotifier(String message) {
        super(1);
        this.message = message;
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(Context context) {
        // The context is only null-checked; the toast comes from ToastFactory, not from this
        // context.
        Intrinsics.checkNotNullParameter(context, "$this$runOnUiThread");
        ((ToastFactory) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ToastFactory.class), null, null)).makeToast(this.message, 1);
        return Unit.INSTANCE;
    }
}
