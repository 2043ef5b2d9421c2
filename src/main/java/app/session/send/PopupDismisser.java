/*
 * DialogHandle over a PickerPopup: dismiss clears the popup's showing flag and detaches its view
 * from the window manager, and isShowing reads that flag.
 */
package app.session.send;

import app.dialog.DialogHandle;
import app.ui.picker.PickerPopup;
import app.ui.picker.PickerWindow;

public final class PopupDismisser implements DialogHandle {
    public final PickerPopup popup;

    public PopupDismisser(PickerPopup pickerPopup) {
        this.popup = pickerPopup;
    }

    @Override // app.dialog.DialogHandle
    public void dismiss() {
        PickerPopup pickerPopup = this.popup;
        pickerPopup.showing = false;
        PickerWindow pickerWindow = pickerPopup.window;
        // A null window token means the view is not attached, so removal is skipped.
        if (pickerWindow.view.getWindowToken() != null) {
            pickerWindow.windowManager.removeView(pickerWindow.view);
        }
    }

    @Override // app.dialog.DialogHandle
    public boolean isShowing() {
        return this.popup.showing;
    }
}
