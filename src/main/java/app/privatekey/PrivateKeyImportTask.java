/*
 * Runnable that imports the given key text through KeyGenPresenter.importPrivateKey, passing true
 * as the second argument. It opens the main screen only when the import succeeds and the view's
 * settings type is 1.
 */
package app.privatekey;

public final class PrivateKeyImportTask implements Runnable {
    public final KeyGenPresenter presenter;
    public final String keyText;

    public PrivateKeyImportTask(KeyGenPresenter keyGenPresenter, String str) {
        this.presenter = keyGenPresenter;
        this.keyText = str;
    }

    @Override
    public final void run() {
        KeyGenPresenter keyGenPresenter = this.presenter;
        String str = this.keyText;
        // && short-circuits, so getSettingsType is read only after a successful import.
        if (keyGenPresenter.importPrivateKey(str, true) && keyGenPresenter.view.getSettingsType() == 1) {
            keyGenPresenter.view.openMainScreen();
        }
    }
}
