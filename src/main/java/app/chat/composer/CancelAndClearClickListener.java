/*
 * Click handler that closes the composer fragment's progress sheet and then reports the upload as
 * failed. Before reporting, it points the fragment's editor at the message text view and clears
 * that view's focus, so the editor is not left focused once the sheet is cancelled.
 */
package app.chat.composer;

import org.talnefen.messenger.R;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.view.messageeditor.MessageMultiAutoCompleteTextView;

public final class CancelAndClearClickListener implements View.OnClickListener {
    public final ComposerFragment fragment;

    public CancelAndClearClickListener(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    public final void onClick(View view) {
        ComposerFragment composerFragment = this.fragment;
        int i = ComposerFragment.CLASS_INIT_MARKER;
        Intrinsics.checkNotNullParameter(composerFragment, "this$0");
        com.google.android.material.bottomsheet.BottomSheetDialog progressDialog = composerFragment.progressDialog;
        // The sheet must already exist when this runs; a null progressDialog throws here before
        // anything else changes.
        Intrinsics.checkNotNull(progressDialog);
        progressDialog.cancel();
        View view2 = composerFragment.getView();
        // When the fragment has no view, the editor view is set to null.
        composerFragment.setEditorView(view2 == null ? null : view2.findViewById(R.id.message_text));
        View view3 = composerFragment.getView();
        if (view3 != null) {
            ((MessageMultiAutoCompleteTextView) view3.findViewById(R.id.message_text)).clearFocus();
        }
        AttachmentActions attachmentActions = composerFragment.attachmentActions;
        if (attachmentActions != null) {
            attachmentActions.onUploadFailed();
        }
    }
}
