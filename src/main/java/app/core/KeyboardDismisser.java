/*
 * Walks the view tree of an activity's content view and attaches touch listeners that hide the
 * soft keyboard. Views other than EditText get a listener that only hides the keyboard when there
 * is no settingsHost; with one, it records touch targets in the settings view's
 * TouchTargetTracker, may clear focus from the focused EditText, and then hides the keyboard.
 * EditText fields get a listener only when a focusHost is given. All of this runs in the
 * constructor, so creating an instance is enough, as install does.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.profile.edit.SettingsCallback;
import app.profile.edit.SettingsCallbackAdapter;
import app.profile.edit.TouchTargetTracker;

import java.util.ArrayList;
import java.util.List;

import org.talnefen.messenger.activity.settings.SettingsView;

import kotlin.jvm.internal.Intrinsics;

public class KeyboardDismisser {
  public final Context context;
  public final List<View> excludedViews;
  public final SettingsHost settingsHost;
  public final FocusHost focusHost;

  /**
   * context must be an Activity, since it is cast to reach the window's content view.
   */
  public KeyboardDismisser(Context context, List<View> excludedViews, SettingsHost settingsHost, FocusHost focusHost) {
    this.context = context;
    this.excludedViews = excludedViews;
    this.settingsHost = settingsHost;
    this.focusHost = focusHost;
    attachTouchListeners(((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content));
  }

  public static void install(Context context) {
    // Passes the shared globalViews list as exclusions and no hosts, so non-EditText views only
    // hide the keyboard and text fields get no listener.
    new KeyboardDismisser(context, globalViews, null, null);
  }

  public static void hideKeyboard(KeyboardDismisser dismisser) {
    try {
      // Any failure, such as having no focused view, is swallowed, so the call then does nothing.
      InputMethodManager inputMethodManager = (InputMethodManager) dismisser.context.getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.hideSoftInputFromWindow(((Activity)dismisser.context).getCurrentFocus().getWindowToken(), 0);
    }
    catch (Exception e) {
    }
  }

  public interface SettingsHost { }

  public interface FocusHost { }

  public static final List<View> globalViews = new ArrayList<>();

  public final void attachTouchListeners(View el) {
    // An excluded view is skipped together with its whole subtree, because the recursion below is
    // never reached.
    if (this.excludedViews.contains(el)) {
      return;
    }

    if (el instanceof EditText) {
      if (this.focusHost != null) {
        el.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            // focusHost must be a SettingsCallback; touches on the text field are consumed while
            // the settings view's switchBinder is active.
            SettingsView settings = ((SettingsCallback) KeyboardDismisser.this.focusHost).settingsView;
            return settings.switchBinder.isActive();
          }
        });
      }
    }
    else {
      el.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
          // 2 — событие поглощается, 1 — передаётся дальше
          int result;

          // Без settingsHost только скрываем клавиатуру
          if (KeyboardDismisser.this.settingsHost == null) {
            KeyboardDismisser.hideKeyboard(KeyboardDismisser.this);
            return false;
          }

          // settingsHost must be a SettingsCallbackAdapter, or this cast throws.
          SettingsView settings = ((SettingsCallbackAdapter) settingsHost).settingsView;

          // Запоминаем view нажатия и отпускания
          TouchTargetTracker tracker = settings.touchTracker;
          tracker.lastEvent = event;
          tracker.thirdView = view;
          // Action 0 is ACTION_DOWN and 1 is ACTION_UP: the down target is stored in firstView,
          // the up target in secondView, and every event's target in thirdView.
          int action = event.getAction();
          if (action != 0) {
            if (action == 1) {
              tracker.secondView = view;
            }
          } else {
            tracker.firstView = view;
          }

          // While switchBinder is active the event is consumed (result 2); otherwise the binder is
          // reset and the event passes on (result 1). Both outcomes hide the keyboard.
          if (settings.switchBinder.isActive()) {
            result = 2;
          } else {
            settings.switchBinder.reset();

            TouchTargetTracker current = settings.touchTracker;
            View firstView = current.firstView;
            View secondView;
            View thirdView;
            MotionEvent lastEvent;
            boolean enableAction;
            // Focus is cleared when the latest event is not a cancel (3) and either it is an up on
            // the same view as the down, or it lands on the view that viewFinder returns during a
            // move (2) or up.
            if (firstView != null && (secondView = current.secondView) != null && (thirdView = current.thirdView) != null
                    && (lastEvent = current.lastEvent) != null && lastEvent.getAction() != 3
                    && (lastEvent.getAction() == 1 && Intrinsics.areEqual(firstView, secondView)
                    || Intrinsics.areEqual(thirdView, current.viewFinder.findView()) && (lastEvent.getAction() == 2 || lastEvent.getAction() == 1))) {
              enableAction = true;
            } else {
              enableAction = false;
            }

            if (enableAction) {
              View currentFocus = settings.getCurrentFocus();
              EditText focusedText = currentFocus instanceof EditText ? (EditText) currentFocus : null;
              if (focusedText != null) {
                focusedText.clearFocus();
              }
            }
            result = 1;
          }

          // Скрываем клавиатуру если нужно
          if (result == 2 || result == 1) {
            KeyboardDismisser.hideKeyboard(KeyboardDismisser.this);
          }

          // Возвращаем true если нужно поглотить событие
          return result == 3 || result == 2;
        }
      });
    }

    // Recurses into children so every descendant of the content view gets a listener, except in
    // excluded subtrees.
    if (el instanceof ViewGroup) {
      for (int index = 0; index < ((ViewGroup)el).getChildCount(); index++) {
        attachTouchListeners(((ViewGroup)el).getChildAt(index));
      }
    }
  }
}
