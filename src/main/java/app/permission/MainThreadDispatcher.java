/*
 * Shows a dialog explaining a denied permission, with a cancel button and a button that opens the
 * app's settings page. Camera requests use a fixed request code and an optional cancel callback.
 * Storage requests use the caller's code and have no callback. Text comes from the theme resolver
 * and the context from the Koin context provider, so both must be registered before use.
 */
package app.permission;

import app.core.ThemeStyleResolver;
import org.koin.java.KoinJavaComponent;
import app.dialog.DialogBuilder;

import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class MainThreadDispatcher implements CameraPermissionRequester, KoinComponent {
    public static final MainThreadDispatcher INSTANCE = new MainThreadDispatcher();

    @Override
    public void requestCameraPermission(Runnable runnable) {
        // 308: request code used when returning from the settings screen
        showPermissionDialog(308, localizedString("permission_camera_access"), localizedString("permission_warning_camera_access_denied"), runnable);
    }

    public void requestStoragePermission(int i) {
        // With a null runnable, the cancel button only closes the dialog.
        showPermissionDialog(i, localizedString("permission_storage_access"), localizedString("permission_warning_storage_access_denied"), null);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * This looks up a localized string by key through the theme resolver registered in Koin.
     */
    public final String localizedString(String str) {
        return KoinHolder.getThemeResolver(this).getString(str);
    }

    /**
     * The request code reaches SettingsOpener, which passes it to startActivityForResult so the
     * result can be matched to this dialog.
     */
    public final void showPermissionDialog(int i, String str, String str2, Runnable runnable) {
        DialogBuilder dialogBuilder = new DialogBuilder(KoinHolder.getContextProvider(this).getContext(), ThemeStyleResolver.INSTANCE.getThemeResId());
        dialogBuilder.title = str;
        dialogBuilder.message = str2;
        DialogBuilder.withNeutralButton$default(dialogBuilder, localizedString("cancel"), null, new OnCancelAction(runnable), 2);
        DialogBuilder.withPositiveButton$default(dialogBuilder, localizedString("permission_move_to_settings"), null, new SettingsOpener(i), 2);
        dialogBuilder.show();
    }

    /** Runs the task on the main thread (the QR screens close or stay from there). */
    public void post(Runnable task) {
        // A new Handler is created for each call; the task runs on a later main-loop pass even
        // when the caller is already on the main thread.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(task);
    }
}
