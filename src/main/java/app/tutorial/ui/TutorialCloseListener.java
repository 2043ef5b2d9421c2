/*
 * Closes the tutorial as a View click listener, calling the activity's finishWithResult just as
 * FinishTutorialAction does for function callers.
 */
package app.tutorial.ui;

import android.view.View;

import org.talnefen.messenger.activity.tutorial.TutorialActivity;

public final class TutorialCloseListener implements View.OnClickListener {
    public final TutorialActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finishWithResult();
    }

    public TutorialCloseListener(TutorialActivity activity) {
        this.activity = activity;
    }
}
