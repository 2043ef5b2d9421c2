package app.ui.toast;

import android.widget.Toast;

import androidx.annotation.NonNull;

/**
 * Receives the wrapped toast. CustomToast installs this callback only on API 25.
 */
public interface ToastCallback {
    /**
     * @param toast the wrapped toast
     */
    void onShow(@NonNull Toast toast);
}
