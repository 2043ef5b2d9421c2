package app.privatekey;

import android.content.Intent;

import app.ui.contract.ScreenHost;

/**
 * Listeners null-check the presenter before calling it. isKeyPresent decides between opening the
 * tutorial and uploading.
 */
public interface PrivateKeySettingsPresenter extends ScreenHost {
    boolean isGenerating();

    boolean isKeyPresent();

    void notifyUiThread();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackupRequested();

    void onKeyDeleteRequested();

    void onKeyEnabled();

    void onKeyExportRequested();

    void onKeyReset();

    void onKeyUploadRequested();

    void openKeyScreen();

    void refresh();

    void showKeyError(String str);
}
