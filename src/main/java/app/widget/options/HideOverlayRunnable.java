/*
 * A Runnable that fully hides a MessageOptionsOverlayLayout and removes any animation still
 * attached to it.
 */
package app.widget.options;

import android.widget.FrameLayout;

import org.talnefen.messenger.view.optionsoverlaylayout.MessageOptionsOverlayLayout;

import kotlin.jvm.internal.Intrinsics;

public final class HideOverlayRunnable implements Runnable {
    public final MessageOptionsOverlayLayout layout;

    public HideOverlayRunnable(MessageOptionsOverlayLayout messageOptionsOverlayLayout) {
        this.layout = messageOptionsOverlayLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FrameLayout frameLayout = this.layout;
        Intrinsics.checkNotNullParameter(frameLayout, "this$0");
        // 8 is View.GONE, so the hidden overlay also takes no layout space.
        frameLayout.setVisibility(8);
        // Clears the view's animation after it has been hidden.
        frameLayout.clearAnimation();
    }
}
