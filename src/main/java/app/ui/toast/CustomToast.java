package app.ui.toast;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

/**
 * Forwards every setter and show to wrappedToast. The superclass instance itself is never shown.
 */
public final class CustomToast extends Toast {
    @NonNull
    public final Toast wrappedToast;

    public CustomToast(Context context, @NonNull Toast wrappedToast) {
        super(context);
        this.wrappedToast = wrappedToast;
    }

    /**
     * Set callback of the {@link CustomToast}. The callback is set only for API 25.
     *
     * @param callback callback to set
     * @return this {@link CustomToast}
     */
    @NonNull
    public CustomToast setCallback(@NonNull ToastCallback callback) {
        // On any API level other than N_MR1, the callback is dropped and nothing is stored.
        if (!needsContextWorkaround()) {
            return this;
        }
        View wrappedView = wrappedToast.getView();
        // Without a view, makeCustomToast had nowhere to install the WorkaroundContext.
        if (wrappedView == null) {
            return this;
        }
        Context context = wrappedView.getContext();
        // The context is a WorkaroundContext only if the reflective swap succeeded. Otherwise the
        // callback is ignored.
        if (context instanceof WorkaroundContext) {
            ((WorkaroundContext) context).callback = callback;
        }
        return this;
    }

    /**
     * @see Toast#getDuration
     */
    @Override
    public int getDuration() {
        return wrappedToast.getDuration();
    }

    /**
     * @see Toast#setText
     */
    @Override
    public void setText(CharSequence text) {
        wrappedToast.setText(text);
    }

    /**
     * @see Toast#setText
     */
    @Override
    public void setText(int resId) {
        wrappedToast.setText(resId);
    }

    /**
     * @see Toast#setDuration
     */
    @Override
    public void setDuration(int duration) {
        wrappedToast.setDuration(duration);
    }

    /**
     * @see Toast#setGravity
     */
    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        wrappedToast.setGravity(gravity, xOffset, yOffset);
    }

    /**
     * @see Toast#setMargin
     */
    @Override
    public void setMargin(float horizontalMargin, float verticalMargin) {
        wrappedToast.setMargin(horizontalMargin, verticalMargin);
    }

    /**
     * @see Toast#show
     */
    @Override
    public void show() {
        wrappedToast.show();
    }

    /**
     * Creates an instance of {@link CustomToast}
     *
     * @param context  the context to use
     * @param text     the text to show
     * @param duration how long to display the message
     * @return wrapped toast
     */
    public static CustomToast makeCustomToast(
            Context context,
            CharSequence text,
            int duration
    ) {
        Toast toast = Toast.makeText(context, text, duration);
        if (needsContextWorkaround()) {
            View view = toast.getView();
            // The wrapper is created whether or not the swap below takes place.
            WorkaroundContext workaroundContext =
                    new WorkaroundContext(context, toast);
            if (view != null && needsContextWorkaround()) {
                // Swap the toast view's context for the wrapper context via reflection
                try {
                    // Writes the private View context field by reflection. Catching Throwable lets
                    // toast creation go on with the original context if the field can't be read or
                    // set.
                    Field mContextField = View.class.getDeclaredField("mContext");
                    mContextField.setAccessible(true);
                    mContextField.set(view, workaroundContext);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // The outer toast keeps the caller's context. Only the inner toast's view context is
        // replaced.
        return new CustomToast(context, toast);
    }

    /**
     * True only on API 25 (N_MR1). Both the context swap and setCallback depend on it.
     */
    public static boolean needsContextWorkaround() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }
}
