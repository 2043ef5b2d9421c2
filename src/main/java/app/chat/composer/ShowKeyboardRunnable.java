/*
 * Runnable that reports a completed upload to the composer fragment's attachment actions through
 * onUploadComplete; it does nothing when the fragment has none set.
 */
package app.chat.composer;

import kotlin.jvm.internal.Intrinsics;

public final class ShowKeyboardRunnable implements Runnable {
    public final ComposerFragment fragment;

    public ShowKeyboardRunnable(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    public final void run() {
        ComposerFragment composerFragment = this.fragment;
        int i = ComposerFragment.CLASS_INIT_MARKER;
        Intrinsics.checkNotNullParameter(composerFragment, "this$0");
        // The actions are read at run time, so actions set after this runnable was created are
        // still used.
        AttachmentActions attachmentActions = composerFragment.attachmentActions;
        if (attachmentActions != null) {
            attachmentActions.onUploadComplete();
        }
    }
}
