/*
 * Size-change listener for the message editor that only keeps a reference to the composer fragment
 * it was created with.
 */
package app.chat.composer;

import org.talnefen.messenger.view.messageeditor.MessageMultiAutoCompleteTextView;

public final class MessageEditorListener implements MessageMultiAutoCompleteTextView.SizeChangedListener {
    public final ComposerFragment fragment;

    public MessageEditorListener(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }
}
