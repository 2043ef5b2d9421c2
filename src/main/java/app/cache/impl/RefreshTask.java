package app.cache.impl;

public final class RefreshTask implements Runnable {
    public final BiometricAuthenticator authenticator;

    public RefreshTask(BiometricAuthenticator biometricAuthenticator) {
        this.authenticator = biometricAuthenticator;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Reads listener only when run, so whichever listener is set then gets onNegativeButton.
        this.authenticator.listener.onNegativeButton();
    }
}
