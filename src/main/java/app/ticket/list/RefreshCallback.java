/*
 * Zero-argument callback that makes the controller publish its current list when invoked, but only
 * if shouldPublish is true, and then returns Unit. TicketSyncController.reload passes it to
 * DraftTicketController.sortTicksUpdated.
 */
package app.ticket.list;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RefreshCallback extends Lambda<Object> implements Function0<Object> {
    public final TicketSyncController controller;
    public final boolean shouldPublish;

    @Override
    public Object invoke() {
        if (shouldPublish) {
            controller.publishCurrentList();
        }
        return Unit.INSTANCE;
    }

    public RefreshCallback(boolean shouldPublish, TicketSyncController controller) {
        super(0);
        this.shouldPublish = shouldPublish;
        this.controller = controller;
    }
}
