/*
 * Wraps another InputConnection and forwards each call to it, except that commitText,
 * setComposingText, sendKeyEvent and getSelectedText first check the enabled flag. While enabled
 * is true the wrapper is transparent and returns whatever base returns. While it is false,
 * committed and composing text become empty strings, key events are refused and the selection
 * reads as empty, so the input method can put no new characters into the editor behind base.
 * Everything else, including cursor queries, surrounding-text deletions and batch edits, passes
 * through in both states.
 */
package app.widget.input;

import android.annotation.NonNull;
import android.annotation.Nullable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import kotlin.jvm.internal.Intrinsics;

public final class ToggleInputConnection implements InputConnection {
    public final InputConnection base;
    /**
     * The flag is public and mutable, and it is read on every gated call, so a change takes effect
     * from the input method's next call.
     */
    public boolean enabled;

    public ToggleInputConnection(@NonNull InputConnection base) {
        Intrinsics.checkNotNullParameter(base, "based");
        this.base = base;
        // Starts true, so a new wrapper behaves exactly like base until a caller turns it off.
        this.enabled = true;
    }

    @Override // android.view.inputmethod.InputConnection
    public boolean beginBatchEdit() {
        return this.base.beginBatchEdit();
    }

    @Override // android.view.inputmethod.InputConnection
    public boolean clearMetaKeyStates(int i) {
        return this.base.clearMetaKeyStates(i);
    }

    @Override // android.view.inputmethod.InputConnection
    public void closeConnection() {
        this.base.closeConnection();
    }

    @Override // android.view.inputmethod.InputConnection
    public boolean commitCompletion(@NonNull CompletionInfo completionInfo) {
        return this.base.commitCompletion(completionInfo);
    }

    @Override // android.view.inputmethod.InputConnection
    public boolean commitContent(@NonNull InputContentInfo inputContentInfo, int i, @Nullable Bundle bundle) {
        Intrinsics.checkNotNullParameter(inputContentInfo, "p0");
        return this.base.commitContent(inputContentInfo, i, bundle);
    }

    @Override // android.view.inputmethod.InputConnection
    public boolean commitCorrection(@NonNull CorrectionInfo correctionInfo) {
        return this.base.commitCorrection(correctionInfo);
    }

    @Override // android.view.inputmethod.InputConnection
    public boolean commitText(@Nullable CharSequence charSequence, int i) {
        // Enabled: the text and the new cursor position reach base unchanged, and base's result is
        // returned.
        if (this.enabled) {
            return this.base.commitText(charSequence, i);
        }
        // Disabled: an empty commit is sent instead. Under the InputConnection contract this also
        // replaces any composing text with nothing, so a half-typed word vanishes rather than
        // being committed. True is returned whatever base reports.
        this.base.commitText("", 0);
        return true;
    }

    @Override // android.view.inputmethod.InputConnection
    public boolean deleteSurroundingText(int i, int i2) {
        // Not gated, so deletions requested this way still apply while the flag is off.
        return this.base.deleteSurroundingText(i, i2);
    }

    @Override // android.view.inputmethod.InputConnection
    public boolean deleteSurroundingTextInCodePoints(int i, int i2) {
        return this.base.deleteSurroundingTextInCodePoints(i, i2);
    }

    @Override // android.view.inputmethod.InputConnection
    public boolean endBatchEdit() {
        return this.base.endBatchEdit();
    }

    @Override // android.view.inputmethod.InputConnection
    public boolean finishComposingText() {
        return this.base.finishComposingText();
    }

    @Override // android.view.inputmethod.InputConnection
    public int getCursorCapsMode(int i) {
        return this.base.getCursorCapsMode(i);
    }

    @Override // android.view.inputmethod.InputConnection
    @Nullable
    public ExtractedText getExtractedText(@Nullable ExtractedTextRequest extractedTextRequest, int i) {
        return this.base.getExtractedText(extractedTextRequest, i);
    }

    @Override // android.view.inputmethod.InputConnection
    @NonNull
    public Handler getHandler() {
        return this.base.getHandler();
    }

    @Override // android.view.inputmethod.InputConnection
    @Nullable
    public CharSequence getSelectedText(int i) {
        // Disabled: returns an empty string rather than null, which reads as no selection.
        if (this.enabled) {
            return this.base.getSelectedText(i);
        }
        return "";
    }

    @Override // android.view.inputmethod.InputConnection
    @Nullable
    public CharSequence getTextAfterCursor(int i, int i2) {
        return this.base.getTextAfterCursor(i, i2);
    }

    @Override // android.view.inputmethod.InputConnection
    @Nullable
    public CharSequence getTextBeforeCursor(int i, int i2) {
        return this.base.getTextBeforeCursor(i, i2);
    }

    @Override // android.view.inputmethod.InputConnection
    public boolean performContextMenuAction(int i) {
        return this.base.performContextMenuAction(i);
    }

    @Override // android.view.inputmethod.InputConnection
    public boolean performEditorAction(int i) {
        return this.base.performEditorAction(i);
    }

    @Override // android.view.inputmethod.InputConnection
    public boolean performPrivateCommand(@Nullable String str, @Nullable Bundle bundle) {
        return this.base.performPrivateCommand(str, bundle);
    }

    @Override // android.view.inputmethod.InputConnection
    public boolean reportFullscreenMode(boolean z) {
        return this.base.reportFullscreenMode(z);
    }

    @Override // android.view.inputmethod.InputConnection
    public boolean requestCursorUpdates(int i) {
        return this.base.requestCursorUpdates(i);
    }

    @Override // android.view.inputmethod.InputConnection
    public boolean sendKeyEvent(@NonNull KeyEvent keyEvent) {
        // Disabled: the event is dropped and false is returned, unlike the text methods, which
        // report success while they discard input.
        if (!this.enabled) {
            return false;
        }
        return this.base.sendKeyEvent(keyEvent);
    }

    @Override // android.view.inputmethod.InputConnection
    public boolean setComposingRegion(int i, int i2) {
        return this.base.setComposingRegion(i, i2);
    }

    @Override // android.view.inputmethod.InputConnection
    public boolean setComposingText(@Nullable CharSequence charSequence, int i) {
        if (this.enabled) {
            return this.base.setComposingText(charSequence, i);
        }
        // Disabled: the selection is first moved to offset 0 through this class's own
        // setSelection, which forwards to base. The composing text is then replaced with an empty
        // string at new cursor position 0, and true is returned whatever either call reports.
        setSelection(0, 0);
        this.base.setComposingText("", 0);
        return true;
    }

    @Override // android.view.inputmethod.InputConnection
    public boolean setSelection(int i, int i2) {
        // Never gated, so both the input method and the disabled composing path above can move the
        // cursor.
        return this.base.setSelection(i, i2);
    }
}
