/*
 * Chat context that also receives clicks on file rows, with holder and attachment.
 */
package app.chat.holder;

import org.talnefen.messenger.database.database.Attachment;

public interface FileClickListener extends ChatContext {

    void onFileClick(FileAttachmentHolder holder, Attachment attachment);

}
