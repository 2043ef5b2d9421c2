/*
 * Click handler that cancels the composer fragment's progress sheet and then reports the
 * cancellation through onCancelled; that call is skipped when the fragment has no attachment
 * actions.
 */
package app.chat.composer;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class CancelUploadClickListener implements View.OnClickListener {
    public final ComposerFragment fragment;

    public CancelUploadClickListener(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    public final void onClick(View view) {
        ComposerFragment composerFragment = this.fragment;
        int i = ComposerFragment.CLASS_INIT_MARKER;
        Intrinsics.checkNotNullParameter(composerFragment, "this$0");
        com.google.android.material.bottomsheet.BottomSheetDialog progressDialog = composerFragment.progressDialog;
        // progressDialog must be created before the click; when it is null this check throws and
        // onCancelled is never reached.
        Intrinsics.checkNotNull(progressDialog);
        progressDialog.cancel();
        AttachmentActions attachmentActions = composerFragment.attachmentActions;
        if (attachmentActions != null) {
            attachmentActions.onCancelled();
        }
    }
}
