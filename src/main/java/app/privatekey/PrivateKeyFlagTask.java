/*
 * Runnable that sets the KeyGenPresenter's generating flag to true; nothing in this class resets
 * it.
 */
package app.privatekey;

public final class PrivateKeyFlagTask implements Runnable {
    public final KeyGenPresenter presenter;

    public PrivateKeyFlagTask(KeyGenPresenter keyGenPresenter) {
        this.presenter = keyGenPresenter;
    }

    @Override
    public final void run() {
        KeyGenPresenter keyGenPresenter = this.presenter;
        keyGenPresenter.generating = true;
    }
}
