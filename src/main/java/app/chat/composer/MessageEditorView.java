package app.chat.composer;

import android.content.Context;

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

    // What the composer also asks of its view.

    /** The screen that holds the voice recorder, or null. */
    app.recorder.ui.FragmentHost getAttachmentPicker();

    /** A secret ticket takes attachments only with the private key. */
    void showPaidAccessRequired();

    /** Shows the draft's deadline. */
    void showAlarmDate(String formattedDate);

    void focusInput();

    /** Empties the editor (the draft was deleted elsewhere). */
    void resetInput();

    /** The ticket lists were reset: the editor gives up its focus. */
    void onTicketsReset();
}
