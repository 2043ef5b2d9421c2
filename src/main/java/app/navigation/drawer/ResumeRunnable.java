/*
 * Delayed task posted by the presenter's resume action: it sets firstResume back to true and calls
 * onResume again, which schedules the next round.
 */
package app.navigation.drawer;

public final class ResumeRunnable implements Runnable {
    public final TicketsPresenter presenter;

    public ResumeRunnable(TicketsPresenter ticketsPresenter) {
        this.presenter = ticketsPresenter;
    }

    @Override
    public final void run() {
        TicketsPresenter ticketsPresenter = this.presenter;
        ticketsPresenter.firstResume = true;
        ticketsPresenter.onResume();
    }
}
