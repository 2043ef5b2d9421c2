/*
 * Stateless shared click listener that hides the current alert through the static Alerter.hide().
 */
package app.recorder.ui;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(View v) {
        com.tapadoo.alerter.Alerter.hide();
    }
}
