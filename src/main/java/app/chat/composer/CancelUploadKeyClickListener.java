/*
 * Click handler that cancels the fragment's progress sheet, then calls onUploadCancelled on the
 * attachment actions when the fragment holds them.
 */
package app.chat.composer;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class CancelUploadKeyClickListener implements View.OnClickListener {
    public final ComposerFragment fragment;

    public CancelUploadKeyClickListener(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    public final void onClick(View view) {
        ComposerFragment composerFragment = this.fragment;
        int i = ComposerFragment.CLASS_INIT_MARKER;
        Intrinsics.checkNotNullParameter(composerFragment, "this$0");
        com.google.android.material.bottomsheet.BottomSheetDialog progressDialog = composerFragment.progressDialog;
        // The sheet closes first, so it is gone even when the actions are null; a missing sheet
        // throws here instead, and nothing further runs.
        Intrinsics.checkNotNull(progressDialog);
        progressDialog.cancel();
        AttachmentActions attachmentActions = composerFragment.attachmentActions;
        if (attachmentActions != null) {
            attachmentActions.onUploadCancelled();
        }
    }
}
