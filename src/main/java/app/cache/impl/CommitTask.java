package app.cache.impl;

public final class CommitTask implements Runnable {
    public final BiometricAuthenticator authenticator;

    public CommitTask(BiometricAuthenticator biometricAuthenticator) {
        this.authenticator = biometricAuthenticator;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Reads listener only when run, so whichever listener is set then gets onLockout.
        this.authenticator.listener.onLockout();
    }
}
