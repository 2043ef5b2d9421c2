/*
 * Receives the result of a file operation for a chat. A finished file goes to the presenter's
 * interactor to be saved as an attachment. A failure is passed to the presenter's view as a
 * ShowErrorAction.
 */
package app.chat;

import android.net.Uri;

import org.talnefen.messenger.database.database.Attachment;

import app.attachment.storage.FileResultListener;
import kotlin.jvm.internal.Intrinsics;

public final class AttachmentCallback implements FileResultListener {
    public final ChatPresenter chatController;

    public AttachmentCallback(ChatPresenter chatController) {
        super();
        this.chatController = chatController;
    }

    @Override
    public void onFileReady(Attachment attachment, Uri uri) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.chatController.interactor.saveAttachment(attachment, uri);
    }

    @Override
    public void onError(String errorCode) {
        Intrinsics.checkNotNullParameter(errorCode, "errorCode");
        ChatPresenter presenter = this.chatController;
        // The error code is wrapped in a ShowErrorAction, which translates it and shows it as a
        // toast; runWhenReady controls when that happens.
        presenter.view.runWhenReady(new ShowErrorAction(presenter, errorCode));
    }
}
