package app.ui.contract;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.theme.api.ThemeResolver;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.koin.java.KoinJavaComponent;

/**
 * What a presenter asks of its screen (an activity, a fragment or a view): its context, localized
 * strings, toasts and dialogs. Screens override what they show their own way.
 */
public interface ViewHost {

    /** The screen itself when it is a context, else the context of the fragment or view. */
    default Context getContext() {
        if (this instanceof Context) {
            return (Context) this;
        }
        if (this instanceof Fragment) {
            return ((Fragment) this).getContext();
        }
        if (this instanceof View) {
            return ((View) this).getContext();
        }
        return null;
    }

    default String getLocalizedString(String key) {
        return ((ThemeResolver) KoinJavaComponent.get(ThemeResolver.class)).getString(key);
    }

    default String getLocalized(String key) {
        return getLocalizedString(key);
    }

    default String getString3(String key) {
        return getLocalizedString(key);
    }

    default String loadString(String key) {
        return getLocalizedString(key);
    }

    default void showToast(String message, int length) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, message, length).show();
        }
    }

    /** A dialog with a title, a message and one button that closes it (the last argument is unused). */
    default void showDialog(String title, String message, int length) {
        Context context = getContext();
        if (context != null) {
            new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /** Hides the soft keyboard that any of these views holds open. */
    default void bindViews(View... views) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (View view : views) {
            if (imm != null && view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /** Closes the screen. */
    default void finishScreen() {
        if (this instanceof Activity) {
            ((Activity) this).finish();
        }
    }

    /** Runs the action now; screens that load first run it once they are ready. */
    default void runWhenReady(Function0<Unit> action) {
        action.invoke();
    }
}
