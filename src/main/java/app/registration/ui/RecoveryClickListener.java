/*
 * Runs the switch between login and password recovery. Entering recovery rewires the action
 * button, the mode toggle and the username keyboard action for recovery. It sets isAnimating and
 * plays a 500 ms set that moves the field groups. Leaving recovery goes through switchToLogin. The
 * state and isAnimating fields on stateMonitor are shared with the other toggle listeners and
 * guard them.
 */
package app.registration.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Toggles between login and password recovery mode; entering recovery slides the password group away
 * and moves the email group and the title down.
 */
public final class RecoveryClickListener implements android.view.View.OnClickListener {
    public final SignUpFormView2 form;

    public RecoveryClickListener(SignUpFormView2 signUpFormView2) {
        this.form = signUpFormView2;
    }

    /**
     * Acts only in state 1 (enter recovery) or state 3 (back to login). Other states, and clicks
     * while loading or while isAnimating is set, are ignored.
     */
    @Override
    public final void onClick(View view) {
        FormStateMonitor stateMonitor = this.form.stateMonitor;
        // isAnimating is set below before the set starts, so a second click during the animation
        // is dropped here.
        if (!stateMonitor.isLoading && !stateMonitor.isAnimating) {
            int state = stateMonitor.state;
            if (state != 1) {
                if (state == 3) {
                    // The state changes before switchToLogin is called, so that code sees state 1.
                    stateMonitor.state = 1;
                    this.form.switchToLogin(false);
                }
            } else {
                // 3: password recovery
                stateMonitor.state = 3;
                // isEnabled is cleared here; ModeToggleClickListener sets it to true when entering
                // sign-up.
                stateMonitor.isEnabled = false;
                // Both click listeners are swapped, so these buttons now trigger recovery submit
                // and restore instead of login and mode flip.
                this.form.actionButton.setOnClickListener(this.form.recoverySubmitListener);
                this.form.toggleModeButton.setOnClickListener(this.form.restoreClickListener);
                // The done key on the username field now submits recovery.
                this.form.editUsername.setOnEditorActionListener(new ImeNextActionListener(this.form));
                // 6 is IME_ACTION_DONE. It makes the keyboard offer done, which is the id that
                // ImeNextActionListener accepts.
                this.form.editUsername.setImeOptions(6);
                this.form.errorToggle.disable();
                // This must be set before the animation starts, so the guard above blocks clicks
                // for its whole run.
                this.form.stateMonitor.isAnimating = true;
                this.form.hideAllMessages();
                // The downward shift is the password group's height plus savedFormHeight. For
                // example, 120 + 40 = 160 px fills the space the password group leaves.
                float height = ((float) this.form.formGroupPassword.getHeight()) + this.form.savedFormHeight;
                // A shift of minus the screen width takes the group fully off the left edge. For
                // example, 1080 becomes −1080.
                float offsetX = -((float) this.form.resources.getDisplayMetrics().widthPixels);
                PropertyValuesHolder ofFloat = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, new float[]{offsetX});
                PropertyValuesHolder ofFloat2 = PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{0.0f});
                ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(this.form.formGroupPassword, new PropertyValuesHolder[]{ofFloat, ofFloat2});
                ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(this.form.formGroupEmail, View.TRANSLATION_Y, new float[]{height});
                ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(this.form.titleView, View.TRANSLATION_Y, new float[]{height});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(500);
                animatorSet.addListener(new BusyResetListener(this.form));
                animatorSet.playTogether(ofPropertyValuesHolder, ofFloat3, ofFloat4);
                animatorSet.start();
                // The restore toggle is made visible and then faded to alpha 0, and
                // HideRecoveryToggleAction is given as the completion.
                this.form.toggleRestoreButton.setVisibility(View.VISIBLE);
                AppCompatTextView titleView = this.form.titleView;
                this.form.animateTextChange(titleView, this.form.getLocalizedString("password_recovery"));
                TextView toggleModeButton = this.form.toggleModeButton;
                this.form.animateTextChange(toggleModeButton, this.form.getLocalizedString("back"));
                TextView toggleRestoreButton = this.form.toggleRestoreButton;
                // animateTextChange and fadeTextView are called right after the set starts, so
                // these text changes run alongside the movement.
                this.form.fadeTextView(toggleRestoreButton, 0.0f, new HideRecoveryToggleAction(this.form));
            }
        }
    }
}
