/*
 * Runs one of three presenter steps, chosen by the id given at construction, against a
 * TicketsPresenter held as an Object. Id 0 marks the shared LoadingState as started and not
 * finished, then marks it finished at once. Id 1 posts a RefreshTicketsAction to the view. Id 2
 * only marks loading as started.
 */
package app.tickets;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LoadingStateAction extends Lambda<Unit> implements Function0<Unit> {
    public final int $id;
    public final Object $presenter;

    public LoadingStateAction(int i, Object obj) {
        super(0);
        this.$id = i;
        this.$presenter = obj;
    }

    @Override
    public final Unit invoke() {
        int i = this.$id;
        if (i == 0) {
            LoadingState loadingState = ((TicketsPresenter) this.$presenter).loadingState;
            // Both flags are set while holding the LoadingState's monitor, so code synchronizing
            // on the same object never sees one flag changed without the other.
            synchronized (loadingState) {
                loadingState.started = true;
                loadingState.finished = false;
            }
            ((TicketsPresenter) this.$presenter).loadingState.markFinished();
            return Unit.INSTANCE;
        } else if (i == 1) {
            // loadTickets passes id 1 as the completion action of loadGroupTickets, so the list is
            // refreshed after a resume load.
            TicketsPresenter ticketsPresenter = (TicketsPresenter) this.$presenter;
            ticketsPresenter.mvpView.runWhenReady(new RefreshTicketsAction(ticketsPresenter));
            return Unit.INSTANCE;
        } else if (i == 2) {
            LoadingState loadingState2 = ((TicketsPresenter) this.$presenter).loadingState;
            synchronized (loadingState2) {
                loadingState2.started = true;
                loadingState2.finished = false;
            }
            return Unit.INSTANCE;
        } else {
            throw null;
        }
    }
}
