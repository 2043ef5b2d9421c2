package app.cache.impl;

public final class SyncTask implements Runnable {
    public final BiometricAuthenticator authenticator;

    public SyncTask(BiometricAuthenticator biometricAuthenticator) {
        this.authenticator = biometricAuthenticator;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Reads listener only when run, so whichever listener is set then gets onFailure.
        this.authenticator.listener.onFailure();
    }
}
