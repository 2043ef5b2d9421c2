package app.cache.impl;

public final class ApplyTask implements Runnable {
    public final BiometricAuthenticator authenticator;

    public ApplyTask(BiometricAuthenticator biometricAuthenticator) {
        this.authenticator = biometricAuthenticator;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Reads listener only when run, so whichever listener is set then gets onCancel.
        this.authenticator.listener.onCancel();
    }
}
