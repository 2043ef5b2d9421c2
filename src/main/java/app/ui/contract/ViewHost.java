package app.ui.contract;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.view.View;

/**
 * A screen as its presenter sees it (app.ui.SwipeBackActivity implements it): toasts, localized
 * strings, closing and the keyboard.
 */
public interface ViewHost extends app.ui.chat.Finishable, app.localization.LocalizedStrings {
    void showToast(String text, int duration);

    void showDialog(String key, String message, int duration);

    void finishScreen();

    /** Hides the keyboard for the given views. */
    void bindViews(View... fromWhere);

    String getString3(String key);

    Context getContext();

    default String getLocalizedString(String key) {
        return getString3(key);
    }

    default String getLocalized(String key) {
        return getString3(key);
    }

    default String localize(String key) {
        return getString3(key);
    }

    default String loadString(String key) {
        return getString3(key);
    }

    /** The name the screens call for their texts by key (ElnoViaView, ChangePasswordView, ...). */
    default String getString(String key) {
        return getString3(key);
    }

    /** Runs the action now; screens that load first run it once they are ready. */
    default void runWhenReady(Function0<Unit> action) {
        action.invoke();
    }
}
