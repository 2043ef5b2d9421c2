/*
 * Keeps the focused EditText above the keyboard by padding and scrolling a scroll container, or
 * resets the container when no usable EditText has focus. animateOffset stores its arguments and
 * delegates to adjustForKeyboard, which finds focus through the window of the view's activity.
 * When a focused, laid-out EditText exists, the container's bottom padding is set to the offset
 * and the container scrolls by the overlap, and true is returned. In every other case the keyboard
 * is hidden, the padding is cleared, the container scrolls to the top, and false is returned.
 */
package app.insets.animator;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class KeyboardScrollAnimator implements ScrollOffsetAnimator {

    @Override
    public boolean animateOffset(@NotNull View targetView, int offset, int bottomInset) {
        Intrinsics.checkNotNullParameter(targetView, "view");
        this.bottomInsets = bottomInset;
        this.offset = offset;
        return this.adjustForKeyboard(targetView, offset, bottomInset);
    }

    /**
     * These fields hold the latest values passed to animateOffset.
     */
    public int bottomInsets;
    public int offset;

    public final boolean adjustForKeyboard(@NotNull View view, int keypadHeight, int bottomInsets) {
        this.log("1 offset = " + keypadHeight + " bottomInsets=" + bottomInsets);
        Context contextCompat = view.getContext();
        // Focus is only found when the view's context is itself an AppCompatActivity; any other
        // context leaves focus null and leads to the reset path.
        AppCompatActivity appCompatActivity = contextCompat instanceof AppCompatActivity ? (AppCompatActivity)contextCompat : null;
        this.log(Intrinsics.stringPlus("context if ", appCompatActivity));

        View focus = null;

        if (appCompatActivity != null) {
            Window window = appCompatActivity.getWindow();
            if (window != null) {
                focus = window.getCurrentFocus();
            }
        }

        EditText editText2  = focus instanceof EditText ? (EditText) focus : null;

        if (editText2 != null) {
            int heightOfEditText = editText2.getHeight();
            // A height of 0 means the field has not been measured yet, so it is handled like
            // having no focus.
            if (heightOfEditText != 0) {
                EditText editText = editText2;

                this.log(Intrinsics.stringPlus("2 editText=", editText));
                int[] loca = new int[2];
                editText.getLocationOnScreen(loca);
                // loca[1] is the field's top y on screen; adding its height gives the bottom edge
                // compared below.
                int editTextTopYAxis = loca[1];
                int bottom = editTextTopYAxis + editText.getHeight();
                this.log(Intrinsics.stringPlus("3 bottom=", Integer.valueOf(bottom)));
                int resId = view.getContext().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                // The navigation bar height comes from the platform dimen and is 0 when that
                // resource is not found.
                int navbarHeight = resId > 0 ? view.getContext().getResources().getDimensionPixelSize(resId) : 0;
                this.log(Intrinsics.stringPlus("3 nav bar height = ", navbarHeight));
                int resIdh =  view.getContext().getResources().getDisplayMetrics().heightPixels;
                int i = bottomInsets - navbarHeight;
                // The keyboard top is estimated as screen height minus (bottom inset minus nav
                // bar). Example: heightPixels 2000, bottomInsets 900 and nav 126 give 2000 - 774 =
                // 1226; a field bottom of 1300 gives scrollBy 1300 - 1226 + 30 = 104.
                int topOfKeypadYAxis = resIdh -  i;
                this.log(Intrinsics.stringPlus("4 keyboard top=", topOfKeypadYAxis));
                int scrollBy = bottom <= topOfKeypadYAxis ? 0 : bottom - topOfKeypadYAxis + 30;
                this.log(Intrinsics.stringPlus("5 scroll required: ", Integer.valueOf(scrollBy)));
                // The padding is set even when no scroll is needed, so that content can still
                // scroll past the keyboard.
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), keypadHeight);
                if (scrollBy != 0) {
                    // Containers that are neither ScrollView nor NestedScrollView get the padding
                    // but no scroll, and still return true.
                    if (view instanceof ScrollView) {
                        ((ScrollView)view).smoothScrollBy(0, scrollBy);
                    } else if (view instanceof NestedScrollView) {
                        ((NestedScrollView)view).smoothScrollBy(0, scrollBy, 300);
                    }
                }

                return true;
            }
        }

        this.log("2 editText=null (H=" + (editText2 == null ? null : editText2.getHeight()));

        // Any failure while hiding the keyboard is swallowed, so the padding and scroll reset
        // below always runs.
        try {
            Object systemService = appCompatActivity == null ? null : appCompatActivity.getSystemService("input_method");
            InputMethodManager imm = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;

            if (imm != null) {
                IBinder windowToken = null;
                Window windowCompat = appCompatActivity == null ? null : appCompatActivity.getWindow();
                if (windowCompat != null) {
                    View decorView = windowCompat.getDecorView();
                    if (decorView != null) {
                        windowToken = decorView.getWindowToken();
                    }
                }
                // The keyboard is hidden using the decor view's token and then, if a field is
                // known, with that field's own token.
                imm.hideSoftInputFromWindow(windowToken, 2);

                if (editText2 != null) {
                    imm.hideSoftInputFromWindow(editText2.getWindowToken(), 2);
                }
            }
        } catch (Throwable ignored) {
        }

        // This undoes the padding added on the keyboard path and returns the container to the top.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 0);
        if (view instanceof ScrollView) {
            ((ScrollView)view).smoothScrollTo(0, 0);
        } else if (view instanceof NestedScrollView) {
            ((NestedScrollView)view).smoothScrollTo(0, 0, 300);
        }

        return false;
    }

    public final void log(@NotNull String msg) {
        System.out.println(Intrinsics.stringPlus("MAIN_ACT scrolling animator ", msg));
    }
}
