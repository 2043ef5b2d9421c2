/*
 * Turns picker outcomes into stored alarm dates and a Long reported to the callback: a chosen date
 * sends its epoch milliseconds, cancel sends 0 and dismiss sends -1.
 */
package app.session.send;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.messaging.sender.DeadlineManager;
import app.ui.picker.PickerPopup.DatePickerListener;

import java.util.Date;

public final class DatePickCallback implements DatePickerListener {
    public final Function1<Long, Unit> callback;
    public final long ticketId;

    public DatePickCallback(Function1<? super Long, Unit> callback, long ticketId) {
        this.callback = (Function1<Long, Unit>) callback;
        this.ticketId = ticketId;
    }

    @Override // app.ui.picker.PickerPopup.DatePickerListener
    public void onDateChosen(Date date) {
        Intrinsics.checkNotNullParameter(date, "date");
        notifyDate(date.getTime());
    }

    @Override // app.ui.picker.PickerPopup.DatePickerListener
    public void onDismiss() {
        this.callback.invoke(-1L);
    }

    public final void notifyDate(long time) {
        DeadlineManager deadlineManager = new DeadlineManager();
        long id = this.ticketId;
        // Ids of 0 or below get both a ticket and a draft alarm date; positive ids get only the
        // draft one.
        if (id <= 0) {
            deadlineManager.setTicketAlarmDate(id, time);
            deadlineManager.setDraftAlarmDate(this.ticketId, time);
        } else {
            deadlineManager.setDraftAlarmDate(id, time);
        }
        // Runs after the writes, with the same time.
        this.callback.invoke(Long.valueOf(time));
    }

    @Override // app.ui.picker.PickerPopup.DatePickerListener
    public void onCancel() {
        // Unlike dismiss, cancel also writes 0 as the alarm date.
        notifyDate(0L);
    }
}
