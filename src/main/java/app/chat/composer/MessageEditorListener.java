package app.chat.composer;

import org.talnefen.messenger.view.messageeditor.MessageMultiAutoCompleteTextView;

/**
 * Holds the fragment for size-change callbacks from the message editor view.
 */
public final class MessageEditorListener implements MessageMultiAutoCompleteTextView.SizeChangedListener {
    public final ComposerFragment fragment;
    /** The same fragment, under the name the editor's size callback reads. */
    public final ComposerFragment owner;

    public MessageEditorListener(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
        this.owner = composerFragment;
    }
}
