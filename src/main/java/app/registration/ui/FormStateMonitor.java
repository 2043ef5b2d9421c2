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
}
