/*
 * A text view that catches throwables raised while dispatching touches or before drawing, reports
 * them to the Tracker under the key "hackytv", and returns true instead of rethrowing. It keeps
 * the enabled flag in a public field, so once attached to a window an enabled view has its enabled
 * state set off and then on again.
 */
package org.talnefen.messenger.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.analytics.Tracker;
import org.koin.java.KoinJavaComponent;

@SuppressLint("AppCompatCustomView")
public class HackyTextView extends AppCompatTextView {
    /**
     * Starts false, so onAttachedToWindow toggles nothing until setEnabled(true) has been called.
     */
    public boolean enabled;

    public HackyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            return super.dispatchTouchEvent(event);
        } catch (Throwable err) {
            KoinJavaComponent.get(Tracker.class).recordException("hackytv", err);
            // True marks the event as consumed, so the failed event is not passed on to other
            // views.
            return true;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Toggles the enabled state once so it is re-applied after attaching
            if (enabled) {
                super.setEnabled(false);
                super.setEnabled(enabled);
            }
        } catch (Exception err) {
            KoinJavaComponent.get(Tracker.class).recordException("hackytv", err);
            err.printStackTrace();
        }
    }

    @Override
    public boolean onPreDraw() {
        try {
            return super.onPreDraw();
        } catch (Throwable err) {
            KoinJavaComponent.get(Tracker.class).recordException("hackytv", err);
            // True lets the drawing pass go on despite the failure.
            return true;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        super.setEnabled(enabled);
    }
}
