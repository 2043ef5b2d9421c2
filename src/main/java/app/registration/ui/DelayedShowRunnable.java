package app.registration.ui;

public final class DelayedShowRunnable implements Runnable {
    public final SignUpFormView2 form;

    public DelayedShowRunnable(SignUpFormView2 signUpFormView2) {
        this.form = signUpFormView2;
    }

    /**
     * ShowFormTransitionAction posts this 150 ms later when initialMode is 1.
     */
    @Override
    public final void run() {
        this.form.slideFormIn(1L);
    }
}
