/*
 * Turns a tap on a suggestion row into inserted mention text and then hides the panel.
 */
package app.mention2;

import app.chat.adapters.MentionAdapter;

import kotlin.jvm.internal.Intrinsics;

import app.chat.display.ContactNameFactory;

public final class MentionItemClickListener implements MentionAdapter.ItemClickListener {
    public final MentionController controller;

    public MentionItemClickListener(MentionController mentionController) {
        this.controller = mentionController;
    }

    @Override // app.chat.adapters.MentionAdapter.ItemClickListener
    public void onItemClick(int position) {
        MentionController mentionController = this.controller;
        MentionInserter mentionInserter = mentionController.inputHost;
        MentionAdapter mentionAdapter = mentionController.suggestionAdapter;
        Intrinsics.checkNotNull(mentionAdapter);
        // The row's contact is read by position from the adapter and prefixed with "@", so a
        // member shown as "Joanna" inserts "@Joanna".
        mentionInserter.insertMention(Intrinsics.stringPlus("@", ContactNameFactory.create(mentionAdapter.contacts.get(position)).displayName()));
        // Passing keepQuery true keeps currentQuery and skips the touch cancel while the sheet
        // hides.
        this.controller.setPanelExpanded(false, true);
    }
}
