/*
 * Stores a NewSignUpView and a Function0 callback behind the AnimationCallback interface. In the
 * shown code it only keeps both references, and nothing here invokes the callback.
 */
package app.signup;

import app.registration.ui.SignUpViewHolder;
import org.talnefen.messenger.activity.signup.NewSignUpView;
import kotlin.jvm.functions.Function0;

/**
 * Хранит {@link NewSignUpView} и колбэк для
 * {@link app.registration.ui.SignUpViewHolder.AnimationCallback}.
 */
public final class ViewActionBinder implements SignUpViewHolder.AnimationCallback {

    public final NewSignUpView view;
    public final Function0 callback;

    public ViewActionBinder(NewSignUpView view, Function0 callback) {
        this.view = view;
        this.callback = callback;
    }
}
