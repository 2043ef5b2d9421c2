/*
 * Reports the whitespace error through a single optional message view. showError fills the view
 * and shows it, and hideError removes it from the layout with GONE.
 */
package app.input.spacecheck.hint;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.input.spacecheck.fix.SpaceCorrector;
import app.di.KoinHolder;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsSpaceCorrector extends SpaceCorrector {

    public final int errorCode;
    public final TextView messageView;

    public SettingsSpaceCorrector(EditText editText,
                                  int errorCode,
                                  TextView messageView) {
        super(editText);
        Intrinsics.checkNotNullParameter(editText, "editText");
        this.errorCode = errorCode;
        this.messageView = messageView;
    }

    @Override
    public void showError() {
        // Code 1 reads its own settings nickname string. Other codes go through SpaceCorrector,
        // which returns empty text for codes outside 2 to 5.
        String errorMessage = (errorCode == 1) ?
                KoinHolder.getThemeResolver(this).getString("nickname_no_space_settings") :
                super.getErrorText(errorCode);

        if (messageView !=null) messageView.setVisibility(View.VISIBLE);
        if (messageView !=null) messageView.setText(errorMessage);
    }

    @Override
    public void hideError() {
        if (messageView != null) messageView.setVisibility(View.GONE);
    }
}
