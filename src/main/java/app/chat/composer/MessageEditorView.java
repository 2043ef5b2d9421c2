package app.chat.composer;

import android.content.Context;

import app.chat.gallery.GalleryView;
import app.ui.contract.ActivityBridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.talnefen.messenger.database.database.UploadingAttachment;

/**
 * View contract the composer logic drives: editor text and length limit, hint, keyboard, progress,
 * retry, empty state and attachment views.
 */
public interface MessageEditorView extends ActivityBridge {
    void addAttachmentView(UploadingAttachment uploadingAttachment);

    void clearInput();

    Context getContext();

    GalleryView getGallery();

    String getInputText();

    void hideKeyboard();

    void hideProgress();

    /**
     * Receives only the request code and permission names. Grant results are not passed to this
     * call.
     */
    void onPermissionsResult(int requestCode, String[] permissions);

    void refreshAttachments();

    void runOnUi(Function0<Unit> action);

    void scrollToBottom();

    void setHint(String hint);

    void setInputText(String text);

    void setMaxLength(int maxLength);

    void showAttachmentError();

    void showEmptyState();

    void showKeyboard();

    void showProgress();

    void showRetry();
}
