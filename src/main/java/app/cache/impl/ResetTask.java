package app.cache.impl;

public final class ResetTask implements Runnable {
    public final BiometricAuthenticator authenticator;

    public ResetTask(BiometricAuthenticator biometricAuthenticator) {
        this.authenticator = biometricAuthenticator;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Reads listener only when run, so whichever listener is set then gets onSuccess.
        this.authenticator.listener.onSuccess();
    }
}
