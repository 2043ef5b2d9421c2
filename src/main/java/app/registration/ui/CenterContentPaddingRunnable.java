/*
 * Estimates how tall the sign-up content will be and pads formGroupExtra at the top so that the
 * content sits centred on screen. Measured heights are used where the views have them, and fixed
 * dimension resources are used where a height is still 0. Once the padding is set, the callback is
 * invoked.
 */
package app.registration.ui;

import org.talnefen.messenger.R;
import kotlin.jvm.functions.Function0;

/**
 * Sets the top padding so the form content is vertically centred on screen, then runs the callback.
 */
public final class CenterContentPaddingRunnable implements Runnable {
    public final SignUpFormView2 form;
    public final Function0 afterComplete;

    public CenterContentPaddingRunnable(SignUpFormView2 signUpFormView2, Function0 function0) {
        this.form = signUpFormView2;
        this.afterComplete = function0;
    }

    @Override
    public final void run() {
        // The available space is the whole display height, not the root view height.
        int heightPixels = this.form.resources.getDisplayMetrics().heightPixels;
        int dimensionPixelSize = this.form.resources.getDimensionPixelSize(R.dimen.signup_top_padding);
        int dimensionPixelSize2 = this.form.resources.getDimensionPixelSize(R.dimen.signup_content_padding);
        // formHeightOffset is used both as the height of each of three rows and as the fallback
        // height of the confidence group.
        int formHeightOffset = this.form.getFormHeightOffset();
        int height = this.form.formGroupConfidence.getHeight();
        // A height of 0 means the view has not been laid out yet, so the offset stands in for it.
        if (height == 0) {
            height = formHeightOffset;
        }
        int height2 = this.form.messageUserName.getHeight() + this.form.messageEmail.getHeight() + this.form.messagePassword.getHeight();
        // All three message views are 0 high when none is shown, so three content paddings are
        // reserved instead.
        if (height2 == 0) {
            height2 = dimensionPixelSize2 * 3;
        }
        // For example, with top 100, offset 150, confidence 0 (becomes 150), gap 20 and messages 0
        // (becomes 3×16=48), the sum is 100+450+150+60+48=808. The value is capped at the screen
        // height.
        int min = Math.min(dimensionPixelSize + (formHeightOffset * 3) + height + this.form.resources.getDimensionPixelSize(R.dimen.signup_field_gap) * 3 + height2, heightPixels);
        // For a 2000 px screen and 808 px of content, the padding is (2000−808)/2=596. The cap
        // above keeps this from going negative.
        this.form.formGroupExtra.setPadding(0, (heightPixels - min) / 2, 0, 0);
        // The callback is invoked only after the padding has been applied.
        this.afterComplete.invoke();
    }
}
