package com.tapadoo.alerter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
    boolean dismissible = true;
    int layoutGravity = Gravity.TOP;
    int additionalMargin;
    boolean fullSize;
    Animation enterAnimation;
    Animation exitAnimation;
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

    /** The stand-in has no swipe to dismiss; the flag is kept for callers. */
    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }

    /** Where on the window the alert sits (Gravity.TOP or Gravity.BOTTOM). */
    public void setLayoutGravity(int gravity) {
        this.layoutGravity = gravity;
    }

    /** Extra pixels between the alert and the window's edge it sits at. */
    public void setAdditionalMargin(int margin) {
        this.additionalMargin = margin;
    }

    /** The alert fills the whole window instead of wrapping its layout. */
    public void setFullSize(boolean fullSize) {
        this.fullSize = fullSize;
    }

    /** The library's internal (Kotlin) setter, as Java callers see it. */
    public void setEnterAnimation$alerter_release(Animation animation) {
        this.enterAnimation = animation;
    }

    /** The library's internal (Kotlin) setter, as Java callers see it. */
    public void setExitAnimation$alerter_release(Animation animation) {
        this.exitAnimation = animation;
    }

    /** Taps outside the alert's own views no longer reach the screen below. */
    public void disableOutsideTouch() {
        setClickable(true);
    }

    void show(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                fullSize ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, layoutGravity);
        if ((layoutGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) params.bottomMargin = additionalMargin;
        else params.topMargin = additionalMargin;
        decor.addView(this, params);
        if (enterAnimation != null) startAnimation(enterAnimation);
        if (onShowListener != null) onShowListener.onShow();
        handler.postDelayed(hideTask, duration);
    }

    /** Takes the alert off the screen (once) and tells the hide listener. */
    public void hide() {
        handler.removeCallbacks(hideTask);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) return;
        if (exitAnimation != null) {
            // The parent keeps drawing the removed alert until its exit animation ends.
            parent.startViewTransition(this);
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}
                @Override public void onAnimationRepeat(Animation animation) {}
                @Override public void onAnimationEnd(Animation animation) {
                    parent.endViewTransition(Alert.this);
                }
            });
            startAnimation(exitAnimation);
        }
        parent.removeView(this);
        if (Alerter.current == this) Alerter.current = null;
        if (onHideListener != null) onHideListener.onHide();
    }
}
