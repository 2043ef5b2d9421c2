/*
 * Supplies fixed labels for the outcome of a ticket change. Three shared instances map kind 0, 1
 * and 2 to the text for no change, the usual notify flow and a load.
 */
package app.tickets;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StateLabel extends Lambda<String> implements Function0<String> {
    public static final StateLabel NO_CHANGE = new StateLabel(0);
    public static final StateLabel NOTIFY = new StateLabel(1);
    public static final StateLabel LOAD = new StateLabel(2);
    /**
     * Selects the text in invoke; only kinds 0, 1 and 2 have a label.
     */
    public final int kind;

    public StateLabel(int kind) {
        super(0);
        this.kind = kind;
    }

    @Override
    public final String invoke() {
        int i = this.kind;
        if (i == 0) {
            return "return as no changes";
        }
        if (i == 1) {
            return "usual flow, notify";
        }
        if (i == 2) {
            return "LOAD";
        }
        throw null;
    }
}
