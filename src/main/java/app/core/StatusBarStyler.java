/*
 * Base class holding an activity and a root view, with helpers that color the status bar and apply
 * one text or background color to a batch of views. Subclasses must assign root before calling
 * getRootView.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Базовый класс для стилизации статус-бара.
 */
public abstract class StatusBarStyler {
    public final AppCompatActivity activity;
    public View root;

    public StatusBarStyler(AppCompatActivity activity) {
        this.activity = activity;
    }

    public final void setStatusBarColor2(int color) {
        this.activity.getWindow().clearFlags(67108864);
        this.activity.getWindow().addFlags(-2147483648);
        this.activity.getWindow().setStatusBarColor(color);
    }

    public final void setTextColors(int color, TextView... views) {
        Intrinsics.checkNotNullParameter((Object) views, "views");
        int count = views.length;

        for (int index = 0; index < count; ++index) {
            TextView view = views[index];
            // Null entries are skipped, so callers may pass views that may be absent.
            if (view != null) {
                view.setTextColor(color);
            }
        }

    }

    public final void setBackgroundColors(int color, View... views) {
        Intrinsics.checkNotNullParameter((Object) views, "views");
        int count = views.length;

        for (int index = 0; index < count; ++index) {
            View v = views[index];
            if (v != null) {
                v.setBackgroundColor(color);
            }
        }

    }

    /**
     * Resolves a color resource through the activity's resources without a theme.
     */
    public final int getColor2(int res) {
        return this.activity.getResources().getColor(res);
    }

    public final View getRootView() {
        View root = this.root;
        if (root == null) {
            // Throws when root was never assigned, matching a Kotlin lateinit property.
            Intrinsics.throwUninitializedPropertyAccessException("root");
        }

        return root;
    }
}
