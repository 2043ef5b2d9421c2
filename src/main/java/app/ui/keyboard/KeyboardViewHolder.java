/*
 * Pairs the observed view with the host that supplies context and window. Both are checked for
 * null at construction and are read by KeyboardHeightDetector.
 */
package app.ui.keyboard;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class KeyboardViewHolder {
    
    public final View view;
    public final ContextWindowProvider host;

    public KeyboardViewHolder(View view, ContextWindowProvider host) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(host, "iKeyboardUtilsRequired");
        
        this.view = view;
        this.host = host;
    }
}
