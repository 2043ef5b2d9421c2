/*
 * A focus listener that acts when a sign-up field gains focus. It asks the view's
 * KeyboardScrollAnimator to adjust the registration_form_container ScrollView, using the
 * animator's stored offset and bottom insets. Losing focus does nothing.
 */
package app.signup;

import android.view.View;
import android.widget.ScrollView;

import app.insets.animator.KeyboardScrollAnimator;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.signup.NewSignUpView;

/**
 * При получении фокуса полем регистрационной формы сдвигает
 * {@code registration_form_container} через {@link KeyboardOffsetHandler#adjustForKeyboard}.
 */
public final class ScrollOnFocusListener
        implements View.OnFocusChangeListener {

    public final NewSignUpView view;

    @Override
    final public void onFocusChange(View view, boolean focus) {
        int defaultMode = NewSignUpView.defaultMode;
        if (focus) {
            KeyboardScrollAnimator insetsListener = this.view.insetsListener;

            ScrollView v = (ScrollView) this.view.findViewById(R.id.registration_form_container);
            int keyboardHeight = insetsListener.offset;
            // The adjustment runs only for offsets above 100: an offset of 100 is skipped, while
            // 101 calls adjustForKeyboard with that value.
            if (keyboardHeight > 100) {
                insetsListener.adjustForKeyboard(v, insetsListener.bottomInsets, keyboardHeight);
            }
        }
    }

    public ScrollOnFocusListener(NewSignUpView view) {
        this.view = view;
    }
}
