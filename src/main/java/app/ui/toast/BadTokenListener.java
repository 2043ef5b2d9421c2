package app.ui.toast;

/**
 * The callback a CustomToast calls when Android 7.1 refused to show the toast's window (its token
 * was already gone); the same callback as ToastCallback, under the name the screens use.
 */
public interface BadTokenListener extends ToastCallback {
}
