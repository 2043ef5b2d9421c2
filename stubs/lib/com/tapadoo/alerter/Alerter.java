package com.tapadoo.alerter;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for Alerter (com.tapadoo.alerter, not served by a registry): builds an {@link Alert}
 * from the app's layout and shows it over the activity. Only the members the app calls are here.
 */
public final class Alerter {
    /** The alert on screen, which {@link #hide()} takes away. */
    static Alert current;

    private final Activity activity;
    private final Alert alert;

    private Alerter(Activity activity, int layoutId) {
        this.activity = activity;
        this.alert = new Alert(activity, layoutId);
    }

    /** The Kotlin companion, through which callers reach the static members. */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public void clearCurrent(Activity activity) {
            Alerter.clearCurrent(activity);
        }
    }

    /** Takes the alert on screen away if it is shown over the given activity. */
    public static void clearCurrent(Activity activity) {
        if (current != null && activity != null && current.getContext() == activity) current.hide();
    }

    public static Alerter create(Activity activity, int layoutId) {
        return new Alerter(activity, layoutId);
    }

    /** Takes the alert on screen away, if there is one. */
    public static void hide() {
        if (current != null) current.hide();
    }

    public Alert getAlert() {
        return alert;
    }

    /** The app's layout inside the alert. */
    public View getLayoutContainer() {
        return alert.layoutContainer;
    }

    public Alerter setBackgroundColorRes(int colorResId) {
        alert.setBackgroundColor(activity.getResources().getColor(colorResId, activity.getTheme()));
        return this;
    }

    /** The stand-in's alert has no icon, so there is no pulse to turn off. */
    public Alerter enableIconPulse(boolean pulse) {
        return this;
    }

    public Alerter setDuration(long milliseconds) {
        alert.duration = milliseconds;
        return this;
    }

    public Alerter setOnClickListener(View.OnClickListener listener) {
        alert.setOnClickListener(listener);
        alert.layoutContainer.setOnClickListener(listener);
        return this;
    }

    public Alerter setOnShowListener(OnShowAlertListener listener) {
        alert.onShowListener = listener;
        return this;
    }

    public Alerter setOnHideListener(OnHideAlertListener listener) {
        alert.onHideListener = listener;
        return this;
    }

    /** Shows the alert in place of the one on screen. */
    public Alert show() {
        hide();
        current = alert;
        alert.show(activity);
        return alert;
    }
}
