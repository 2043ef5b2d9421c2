/*
 * Turns the keyboard's Done action on a form field into a login submit through the owner's submit
 * handler.
 */
package app.registration.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final SignUpFormView2 owner;

    public EditorActionListener(SignUpFormView2 signUpFormView2) {
        this.owner = signUpFormView2;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        SignUpFormView2 signUpFormView2 = this.owner;
        Intrinsics.checkNotNullParameter(signUpFormView2, "this$0");
        // 6 is EditorInfo.IME_ACTION_DONE; returning true consumes it, while any other action
        // returns false and keeps the keyboard's default handling.
        if (actionId == 6) {
            signUpFormView2.submitHandler.submitLogin();
            handled = true;
        }
        return handled;
    }
}
