/*
 * Shows the whitespace error with a background, a message text and an icon. showError picks the
 * message, shows the text and icon, and switches the background to an error drawable. hideError
 * hides the text, restores the normal background and then runs the optional onHide callback. Each
 * view may be null, and both methods skip any view that is missing.
 */
package app.input.spacecheck.hint;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.input.spacecheck.fix.SpaceCorrector;
import app.di.KoinHolder;

import org.talnefen.messenger.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class NicknameSpaceCorrector extends SpaceCorrector {

    /**
     * Code 1 reads its own nickname string. Codes 2 to 5 use SpaceCorrector's lookup, and any
     * other code gives an empty message.
     */
    public final int errorCode;
    public final View background;
    public final TextView messageView;
    public final ImageView iconView;
    public final Function0<Unit> onHide;

    /**
     * @param onHide дополнительное действие, которое необходимо выполнить при уборе алерта.
     */
    public NicknameSpaceCorrector(
            EditText editText,
            int errorCode,
            View background,
            TextView messageView,
            ImageView iconView,
            Function0<Unit> onHide) {
        super(editText);
        Intrinsics.checkNotNullParameter(editText, "editText");
        this.errorCode = errorCode;
        this.background = background;
        this.messageView = messageView;
        this.iconView = iconView;
        this.onHide = onHide;
    }

    @Override
    public void showError() {
        String errorMessage = (errorCode == 1) ?
                KoinHolder.getThemeResolver(this).getString("nickname_no_space_signup") :
                super.getErrorText(errorCode);

        if (messageView != null) messageView.setVisibility(View.VISIBLE);
        if (messageView != null) messageView.setText(errorMessage);
        if (background != null) background.setBackgroundResource(R.drawable.rect_c_ffdada_9_s);
        if (iconView != null) iconView.setImageResource(R.drawable.ic_info_red_16dp);
        if (iconView != null) iconView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideError() {
        // INVISIBLE keeps the message's space in the layout, unlike the GONE used by the settings
        // corrector. The icon is not changed here.
        if (messageView != null) messageView.setVisibility(View.INVISIBLE);
        if (background != null) background.setBackgroundResource(R.drawable.rect_c_f2f7fd_9_s);
        // The callback runs only after the views have been reset.
        if (onHide != null) onHide.invoke();
    }
}
