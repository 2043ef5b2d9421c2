/*
 * Click handler that passes the clicked view to the fragment's handleFocus and then, unless focus
 * is switched off, moves input focus to the fragment's editText.
 */
package app.chat.composer;

import android.view.View;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;

public final class FocusEditorClickListener implements View.OnClickListener {
    public final ComposerFragment fragment;

    public FocusEditorClickListener(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    public final void onClick(View view) {
        ComposerFragment composerFragment = this.fragment;
        int i = ComposerFragment.CLASS_INIT_MARKER;
        Intrinsics.checkNotNullParameter(composerFragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        composerFragment.handleFocus(view);
        Boolean bool = composerFragment.focusEnabled;
        // A null focusEnabled counts as enabled, so focus is requested unless the flag is
        // explicitly false; handleFocus has already run either way.
        if (!(bool == null ? true : bool.booleanValue())) {
            return;
        }
        EditText editText = composerFragment.editText;
        if (editText != null) {
            editText.requestFocus();
        }
    }
}
