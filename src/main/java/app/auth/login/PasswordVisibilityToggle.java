/*
 * Eye-button click handler that switches the password field between masked and plain text, swaps
 * the eye icon to match and keeps the caret where it was. Views are looked up by id on the
 * reenter-password view at each access.
 */
package app.auth.login;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.reenterpassword.ReenterPassView;

public final class PasswordVisibilityToggle implements View.OnClickListener {
    public final ReenterPassView reenterPassView;


    public PasswordVisibilityToggle(ReenterPassView reenterPassView) {
        this.reenterPassView = reenterPassView;
    }

    public final void onClick(View view) {
        int defaultValue = ReenterPassView.DEFAULT_VALUE;
        // The caret is read before the switch and set back afterwards, so toggling leaves the
        // cursor at the same offset.
        int selectionStart = ((AppCompatEditText) this.reenterPassView.findViewById(R.id.editPassword)).getSelectionStart();
        // A non-null transformation means the text is masked. It is unmasked and gets the
        // screenPassIcInvisible icon; otherwise a new PasswordTransformationMethod masks it and
        // the icon becomes screenPassIcVisible.
        if (((AppCompatEditText) this.reenterPassView.findViewById(R.id.editPassword)).getTransformationMethod() != null) {
            ((AppCompatEditText) this.reenterPassView.findViewById(R.id.editPassword)).setTransformationMethod(null);
            ((ImageView) this.reenterPassView.findViewById(R.id.imgbtn_eye)).setImageResource(this.reenterPassView.resolveDimension(R.attr.screenPassIcInvisible));
        } else {
            ((AppCompatEditText) this.reenterPassView.findViewById(R.id.editPassword)).setTransformationMethod(new PasswordTransformationMethod());
            ((ImageView) this.reenterPassView.findViewById(R.id.imgbtn_eye)).setImageResource(this.reenterPassView.resolveDimension(R.attr.screenPassIcVisible));
        }
        ((AppCompatEditText) this.reenterPassView.findViewById(R.id.editPassword)).setSelection(selectionStart);
    }

}
