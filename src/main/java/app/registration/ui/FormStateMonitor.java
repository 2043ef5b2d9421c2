package app.registration.ui;

/**
 * Tracks the state of the registration form and its loading and enabled flags.
 */
public final class FormStateMonitor {
    public int state;
    public int initialMode;

    public boolean isEnabled;
    public boolean isLoading;
    public boolean isAnimating;

    /**
     * Starts in state 2, the only state in which setFormEnabled sets isEnabled.
     */
    public FormStateMonitor() {
        this.state = 2;
        this.initialMode = 4;
    }
}
