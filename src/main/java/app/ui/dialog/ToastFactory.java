package app.ui.dialog;

import android.widget.Toast;

import org.jetbrains.annotations.Nullable;

/**
 * Factory that shows toasts.
 */
public interface ToastFactory {

    /**
     * Shows a toast with the supplied message and duration.
     *
     * @param message text displayed by the toast; may be {@code null} to suppress display.
     * @param len toast duration.
     * @return the shown toast or {@code null} when nothing was shown.
     */
    @Nullable
    Toast makeToast(@Nullable String message, int len);
}
