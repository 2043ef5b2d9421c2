/*
 * Runnable that starts key generation on the captured KeyGenPresenter each time it runs.
 */
package app.privatekey;

public final class PrivateKeyRefreshTask implements Runnable {
    public final KeyGenPresenter presenter;

    public PrivateKeyRefreshTask(KeyGenPresenter keyGenPresenter) {
        this.presenter = keyGenPresenter;
    }

    @Override
    public final void run() {
        KeyGenPresenter keyGenPresenter = this.presenter;
        keyGenPresenter.generateKey();
    }
}
