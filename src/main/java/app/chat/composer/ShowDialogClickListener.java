/*
 * Click handler that shows the composer fragment's progress sheet unless the fragment's
 * dialogShowing flag is set.
 */
package app.chat.composer;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ShowDialogClickListener implements View.OnClickListener {
    public final ComposerFragment fragment;

    public ShowDialogClickListener(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    public final void onClick(View view) {
        ComposerFragment composerFragment = this.fragment;
        int i = ComposerFragment.CLASS_INIT_MARKER;
        Intrinsics.checkNotNullParameter(composerFragment, "this$0");
        if (!composerFragment.dialogShowing) {
            Dialog dialog = composerFragment.progressDialog;
            // This is reached only when dialogShowing is false; the sheet must exist by then, or
            // this check throws.
            Intrinsics.checkNotNull(dialog);
            dialog.show();
        }
    }
}
