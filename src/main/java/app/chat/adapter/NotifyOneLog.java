/*
 * Supplies the fixed log text "notifyOnUi 1"; because it holds no state, one shared copy is kept
 * in INSTANCE.
 */
package app.chat.adapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NotifyOneLog extends Lambda implements Function0 {
    public static final NotifyOneLog INSTANCE = new NotifyOneLog();

    public NotifyOneLog() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "notifyOnUi 1";
    }

}
