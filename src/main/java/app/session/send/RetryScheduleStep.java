/*
 * Step function that schedules the next retry for a ticket through TicketScheduler, carrying the
 * same onSuccess and onStepError along.
 */
package app.session.send;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RetryScheduleStep extends Lambda<Unit> implements Function1<Integer, Unit> {
    public final long $ticketId;
    public final Function0<Unit> $onSuccess;
    public final Function1<Integer, Unit> $onStepError;

    public RetryScheduleStep(long ticketId, Function0<Unit> onSuccess, Function1<? super Integer, Unit> onStepError) {
        super(1);
        this.$ticketId = ticketId;
        this.$onSuccess = onSuccess;
        this.$onStepError = (Function1<Integer, Unit>) onStepError;
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(Integer num) {
        int step = num.intValue();
        // after step 5 the final step (111) follows
        if (step == 5) {
            TicketScheduler.INSTANCE.schedule(this.$ticketId, 111, this.$onSuccess, this.$onStepError);
        } else {
            TicketScheduler.INSTANCE.schedule(this.$ticketId, step + 1, this.$onSuccess, this.$onStepError);
        }
        return Unit.INSTANCE;
    }
}
