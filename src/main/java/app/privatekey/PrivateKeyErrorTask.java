/*
 * Runnable that shows the translated private_key_update_fail text through the presenter view's
 * showToast.
 */
package app.privatekey;

public final class PrivateKeyErrorTask implements Runnable {
    public final KeyGenPresenter presenter;

    public PrivateKeyErrorTask(KeyGenPresenter keyGenPresenter) {
        this.presenter = keyGenPresenter;
    }

    @Override
    public final void run() {
        KeyGenPresenter keyGenPresenter = this.presenter;
        keyGenPresenter.view.showToast(keyGenPresenter.translate("private_key_update_fail"), 1);
    }
}
