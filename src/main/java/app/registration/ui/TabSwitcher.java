/*
 * Tracks a press on one of two tabs, login and registration, allowing a single press at a time. A
 * shared touch listener feeds down and up events in, and a release on the pressed tab inside its
 * bounds becomes a click.
 */
package app.registration.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import app.di.KoinHolder;

import kotlin.jvm.internal.Intrinsics;

public final class TabSwitcher {
    public final View loginTab;
    public final View registrationTab;
    @SuppressLint({"ClickableViewAccessibility"})
    public final View.OnTouchListener touchListener;

    // 0 = nothing pressed, 1 = login tab pressed, 2 = registration tab pressed
    public int pressedTab;

    public TabSwitcher(View txvLogin, View txvRegistration) {
        Intrinsics.checkNotNullParameter(txvLogin, "txvLogin");
        Intrinsics.checkNotNullParameter(txvRegistration, "txvRegistration");
        this.loginTab = txvLogin;
        this.registrationTab = txvRegistration;
        this.touchListener = new TabTouchListener(this);
        txvLogin.setOnTouchListener(touchListener);
        txvRegistration.setOnTouchListener(touchListener);
    }

    /**
     * Claims the press only when none is held: touching registration while login is pressed (state
     * 1) returns false and the state stays 1.
     */
    public final boolean onTabTouchDown(View view) {
        if (Intrinsics.areEqual(view, this.loginTab) && this.pressedTab == 0) {
            this.pressedTab = 1;
            return true;
        } else if (!Intrinsics.areEqual(view, this.registrationTab) || this.pressedTab != 0) {
            return false;
        } else {
            this.pressedTab = 2;
            return true;
        }
    }

    /**
     * A release only counts on the tab that holds the press; releasing registration while the
     * state is 1 returns false and keeps the login press.
     */
    public final boolean onTabTouchUp(View view, MotionEvent motionEvent) {
        if (Intrinsics.areEqual(view, this.loginTab) && this.pressedTab == 1) {
            // The press ends either way; a release outside the tab performs no click.
            this.pressedTab = 0;
            if (KoinHolder.isTouchInside(view, motionEvent)) {
                // The click runs before returning true, so the caller sees the event consumed
                // after the tab's click handler has finished.
                view.performClick();
                return true;
            }
        } else if (Intrinsics.areEqual(view, this.registrationTab) && this.pressedTab == 2) {
            this.pressedTab = 0;
            if (KoinHolder.isTouchInside(view, motionEvent)) {
                view.performClick();
                return true;
            }
        }
        return false;
    }
}
