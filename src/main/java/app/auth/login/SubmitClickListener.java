/*
 * Click handler that, whatever view was clicked, opens the leave dialog through showLeaveDialog on
 * the reenter-password view it was built with.
 */
package app.auth.login;

import android.view.View;

import org.talnefen.messenger.activity.reenterpassword.ReenterPassView;

public final class SubmitClickListener implements View.OnClickListener {
    public final ReenterPassView reenterPassView;


    public SubmitClickListener(ReenterPassView reenterPassView) {
        this.reenterPassView = reenterPassView;
    }

    public final void onClick(View view) {
        int defaultValue = ReenterPassView.DEFAULT_VALUE;
        this.reenterPassView.showLeaveDialog();
    }

}
