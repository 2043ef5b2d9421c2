package app.registration.ui;

/**
 * Tracks the state of the registration form and its loading and enabled flags.
 */
public final class FormStateMonitor {
    public int state;
    public int idleState;

    public boolean isEnabled;
    public boolean isLoading;
    public boolean hasError;

    /**
     * Starts in state 2, the only state in which setFormEnabled sets isEnabled.
     */
    public FormStateMonitor() {
        this.state = 2;
        this.idleState = 4;
    }

    // The sign-up screen's names (NewSignUpView's SignUpState): mode is the state, initialMode
    // the state it opened in, busy the loading flag, animating the flag that an animation holds,
    // readyForBack the enabled flag.
    public int getMode() { return state; }

    public void setMode(int mode) { state = mode; }

    public int getInitialMode() { return idleState; }

    public void setInitialMode(int mode) { idleState = mode; }

    public boolean isBusy() { return isLoading; }

    public void setBusy(boolean busy) { isLoading = busy; }

    public boolean isAnimating() { return hasError; }

    public void setAnimating(boolean animating) { hasError = animating; }

    public boolean getReadyForBack() { return isEnabled; }

    public void setReadyForBack(boolean ready) { isEnabled = ready; }
}
