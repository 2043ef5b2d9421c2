/*
 * Estimates the soft keyboard height from window geometry and drives a KeyboardPanelCallbacks host
 * with it. startListening attaches a KeyboardLayoutListener to the view's tree observer. On each
 * layout pass that listener calls back into isKeyboardOpen and getKeyboardHeight. stopListening
 * detaches the listener. The listening flag makes repeated start or stop calls do nothing.
 */
package app.ui.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import app.di.KoinHolder;

import kotlin.jvm.internal.Intrinsics;

public final class KeyboardHeightDetector {
    public final View view;
    public final KeyboardPanelCallbacks callbacks;
    public final KeyboardViewHolder viewHost;
    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    public boolean listening;

    public KeyboardHeightDetector(View view, KeyboardPanelCallbacks callbacks) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(callbacks, "iKeyboardUtilsRequired");
        
        this.view = view;
        this.callbacks = callbacks;
        this.viewHost = (new KeyboardViewHolder(this.view, this.callbacks));
        // Created once, so the same listener object that was added can later be removed.
        this.globalLayoutListener = (ViewTreeObserver.OnGlobalLayoutListener) (new KeyboardLayoutListener(this));
    }

    public final void startListening() {
        if (!this.listening) {
            this.view.getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
            this.listening = true;
        }
    }

    public final void stopListening() {
        if (this.listening) {
            this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this.globalLayoutListener);
            this.listening = false;
        }
    }

    public final int getKeyboardHeight() {
        KeyboardViewHolder holder = this.viewHost;
        // Both bar heights are looked up by system dimension name through KoinHolder.
        int navigationBarHeight = KoinHolder.getDimenByName(holder.host.getContext(), "navigation_bar_height");
        int statusHeight = KoinHolder.getDimenByName(holder.host.getContext(), "status_bar_height");
        
        Rect appWindowRect = new Rect();
        holder.host.getWindow().getDecorView().getWindowVisibleDisplayFrame(appWindowRect);
        
        // Root height minus the visible frame minus both bars; for example 2400 - 1500 - (60 +
        // 120) = 720.
        return (this.viewHost.view.getRootView().getHeight() - appWindowRect.height()) - (statusHeight + navigationBarHeight);
    }
    
    /**
     * Heights of 100 or less, including exactly 100, count as closed.
     */
    public final boolean isKeyboardOpen() { return this.getKeyboardHeight() > 100; }
}
