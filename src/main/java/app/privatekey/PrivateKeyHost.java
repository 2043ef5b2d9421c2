/*
 * Screen-side operations the private-key flow needs: navigation, file and document pickers,
 * confirmation dialogs, progress display, notification clearing, key-store reset and running code
 * on the UI thread. getSettingsType returns a plain int.
 */
package app.privatekey;

import app.ui.contract.ViewHost;
import app.ui.contract.intent.IntentLauncher;

public interface PrivateKeyHost extends ViewHost, IntentLauncher {
    void clearNotifications();

    void createDocument(String str);

    int getSettingsType();

    void onKeyGenerationFinished();

    void openFilePicker();

    void openMainScreen();

    void openTutorialNotFirstTime();

    void refreshUi();

    void resetKeyStore();

    /** Starts the intent for a result, through the screen's navigation guard. */
    void launchIntent(android.content.Intent intent, int requestCode);

    void runOnUiThread(Runnable runnable);

    void showConfirmDialog(String str, Runnable runnable, Runnable runnable2);

    void showHelp();

    void showKeyGenerationProgress(Runnable runnable);
}
