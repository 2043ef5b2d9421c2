/*
 * Click handler that sends the password field's current text, as typed, to the screen's presenter;
 * the presenter does all the validation.
 */
package app.elnovia;

import org.talnefen.messenger.R;
import android.view.View;
import android.widget.EditText;

import org.talnefen.messenger.activity.elnovia.ElnoViaView;

import kotlin.jvm.internal.Intrinsics;

public final class SubmitClickListener implements View.OnClickListener {

    public final ElnoViaView view;

    @Override
    public final void onClick(View clickedView) {
        ElnoViaView view = this.view;
        int defaultValue = ElnoViaView.defaultValue;
        Intrinsics.checkNotNullParameter(view, "this$0");
        ElnoViaPresenterApi presenter = view.presenter;
        // An unset presenter throws an uninitialized-property exception instead of silently
        // dropping the click; the throw null after it is never reached.
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
        presenter.changePassword(((EditText) view.findViewById(R.id.etxPassword)).getText().toString());
    }

    public SubmitClickListener(ElnoViaView view) {
        this.view = view;
    }
}
