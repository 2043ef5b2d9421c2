/*
 * Alerter show and hide listener that re-enables the loading form controller's form on either
 * event.
 */
package app.registration.ui;

public final class HostTransitionListener implements com.tapadoo.alerter.OnShowAlertListener, com.tapadoo.alerter.OnHideAlertListener {
    public final LoadingFormController controller;

    public HostTransitionListener(LoadingFormController loadingFormController) {
        this.controller = loadingFormController;
    }

    /**
     * Both callbacks do the same thing, so the form is enabled whether the alert appears or goes
     * away.
     */
    @Override
    public void onShow() {
        this.controller.enableForm();
    }

    @Override
    public void onHide() {
        this.controller.enableForm();
    }
}
