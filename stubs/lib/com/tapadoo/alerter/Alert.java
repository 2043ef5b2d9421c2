package com.tapadoo.alerter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Alerter's alert view (Alerter is not served by a registry): the app's own alert
 * layout laid over the activity's window for a while, tap and hide reported to listeners. Only
 * the members the app calls are here.
 */
public class Alert extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = this::hide;
    final View layoutContainer;
    long duration = 3000L;
    boolean vibrationEnabled = true;
    boolean enableClickAnimation = true;
    OnShowAlertListener onShowListener;
    OnHideAlertListener onHideListener;

    public Alert(Activity activity, int layoutId) {
        super(activity);
        layoutContainer = LayoutInflater.from(activity).inflate(layoutId, this, false);
        addView(layoutContainer);
    }

    public void setVibrationEnabled(boolean enabled) {
        this.vibrationEnabled = enabled;
    }

    public void setEnableClickAnimation(boolean enabled) {
        this.enableClickAnimation = enabled;
    }

    /** Taps outside the alert's own views no longer reach the screen below. */
    public void disableOutsideTouch() {
        setClickable(true);
    }

    void show(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (onShowListener != null) onShowListener.onShow();
        handler.postDelayed(hideTask, duration);
    }

    /** Takes the alert off the screen (once) and tells the hide listener. */
    public void hide() {
        handler.removeCallbacks(hideTask);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) return;
        parent.removeView(this);
        if (Alerter.current == this) Alerter.current = null;
        if (onHideListener != null) onHideListener.onHide();
    }
}
