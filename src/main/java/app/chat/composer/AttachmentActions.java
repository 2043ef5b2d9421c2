package app.chat.composer;

import android.content.Intent;

import app.ui.contract.ScreenLifecycle;

import java.util.List;

import org.talnefen.messenger.database.database.UploadingAttachment;

/**
 * Attachment and upload operations driven by the composer. Each of onCancelled, onUploadCancelled,
 * onUploadFailed and cancelUpload is triggered by a different click listener.
 */
public interface AttachmentActions extends ScreenLifecycle {
    boolean canClearAttachments();

    void cancelUpload();

    void clearAttachments();

    long getDraftId();

    int getFilesPosition(int position);

    List<UploadingAttachment> getUploadingAttachments();

    boolean hasFiles();

    boolean isFinished();

    boolean isUploadingFinished();

    void onCancelled();

    void onNewIntent(Intent intent);

    void onUploadCancelled();

    void onUploadComplete();

    void onUploadFailed();

    void openGallery();

    void openGif();

    void retryUpload();

    void setCaption(String caption);

    void setMarkdown(String markdown);

    void share(Intent intent);

    void startUpload();
}
