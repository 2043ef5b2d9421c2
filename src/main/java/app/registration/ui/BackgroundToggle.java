package app.registration.ui;

/**
 * Applies the background shown while the form is loading.
 */
public interface BackgroundToggle {
    /**
     * Called by LoadingFormController each time the loading overlay is shown.
     */
    void applyBackground();
}
