package app.registration.ui;

public final class HostTransitionListener implements s.o.a.l {
    public final LoadingFormController controller;

    public HostTransitionListener(LoadingFormController loadingFormController) {
        this.controller = loadingFormController;
    }

    /**
     * Both callbacks re-enable the form, so either path leaves it usable.
     */
    @Override
    public void b() {
        this.controller.enableForm();
    }

    @Override
    public void a() {
        this.controller.enableForm();
    }
}
