/*
 * Shows or hides an indeterminate spinner centred over the content view of the activity that
 * ContextProvider currently returns. The spinner carries a view tag, so repeated calls add at most
 * one spinner and a hide removes the one already there. If the context is not an Activity, or the
 * activity has no content view, nothing changes.
 */
package app.pelvitra;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.context.ContextProvider;

import org.koin.java.KoinJavaComponent;

/**
 * The progress the PIN settings show while a PIN is being set up or turned off: a spinner over
 * the current screen's content.
 */
public final class PinProgress {
    public static final PinProgress INSTANCE = new PinProgress();
    private static final String TAG = "pin_progress";

    private PinProgress() {
    }

    public void setVisible(boolean visible) {
        Context context = KoinJavaComponent.get(ContextProvider.class).getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // The tag lookup makes the call idempotent: showing twice keeps one spinner, and hiding
        // when none is shown does nothing.
        View shown = content.findViewWithTag(TAG);
        if (visible && shown == null) {
            ProgressBar spinner = new ProgressBar(context);
            spinner.setTag(TAG);
            spinner.setIndeterminate(true);
            content.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else if (!visible && shown != null) {
            content.removeView(shown);
        }
    }
}
