/*
 * Focus listener that passes the view to the composer fragment's handleFocus only when the view
 * gains focus; losing focus does nothing.
 */
package app.chat.composer;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final ComposerFragment fragment;

    public FocusChangeListener(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        ComposerFragment composerFragment = this.fragment;
        int i = ComposerFragment.CLASS_INIT_MARKER;
        Intrinsics.checkNotNullParameter(composerFragment, "this$0");
        if (hasFocus) {
            // The view must not be null here; the check throws before handleFocus is called.
            Intrinsics.checkNotNullExpressionValue(view, "v");
            composerFragment.handleFocus(view);
        }
    }
}
