/*
 * A Kotlin one-argument function object that setStatus hands to UiThreads.runOnUiThread to switch
 * an EmailConfirmationStatusBarView's click listener on the UI thread; the target must be that
 * view type or the casts fail.
 */
package org.talnefen.messenger.view.connectionstatusbar;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Mode 0 sets the view's click listener, mode 1 removes it.
 */
public final class ClickListenerToggle extends Lambda implements Function1 {
  public final int mode;
  public final Object target;

  public Object invoke(Object arg) {
    return this.invoke((Context) arg);
  }

  public final Unit invoke(Context uiContext) {
    switch(this.mode) {
      case 0:
        ((EmailConfirmationStatusBarView)this.target).setOnClickListener(((EmailConfirmationStatusBarView)this.target).clickListener);
        return Unit.INSTANCE;
      case 1:
        ((EmailConfirmationStatusBarView)this.target).setOnClickListener(null);
        return Unit.INSTANCE;
      default:
        // Throwing null raises a NullPointerException, so any mode other than 0 or 1 fails when
        // run.
        throw null;
    }
  }

  public ClickListenerToggle(int mode, Object target) {
    super(1);
    this.mode = mode;
    this.target = target;
  }
}
