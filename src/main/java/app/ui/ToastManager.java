/*
 * Keeps at most one live toast per string key. Showing a toast under a key cancels the one it
 * replaces, and cancelAll cancels and forgets every stored toast, as BaseFragment does in
 * onDestroy.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import app.ui.toast.CustomToast;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ToastManager {
    public final Map<String, Toast> toasts = new LinkedHashMap<>();

    public ToastManager() {
    }

    public final void cancelAll() {
        final Iterator<Map.Entry<String, Toast>> iterator = this.toasts.entrySet().iterator();
        while( iterator.hasNext() ) {
            final Toast v = iterator.next().getValue();
                v.cancel();
        }
        this.toasts.clear();
    }

    public final void showToast( final Context context, final String key, final String message, final int length ) {
        Intrinsics.checkNotNullParameter( context, "context" );
        Intrinsics.checkNotNullParameter( key, "key" );
        // A null message is ignored quietly and leaves any existing toast for that key showing.
        if( message == null ) {
            return;
        }
        final CustomToast toast = CustomToast.makeCustomToast( context, message, length )
                                              .setCallback( EmptyToastListener.INSTANCE );
        final Toast old;
        // put returns the previous toast for the key, which is then cancelled so only the newest
        // stays visible: showing "a" and then "b" under key "k" cancels "a".
        old = this.toasts.put( key, toast.wrappedToast );
        if( old != null ) {
            old.cancel();
        }
        toast.wrappedToast.show();
    }
}
