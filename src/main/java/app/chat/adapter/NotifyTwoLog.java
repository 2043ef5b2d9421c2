/*
 * Supplies the fixed log text "notifyOnUi 2"; because it holds no state, one shared copy is kept
 * in INSTANCE.
 */
package app.chat.adapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NotifyTwoLog extends Lambda implements Function0 {
    public static final NotifyTwoLog INSTANCE = new NotifyTwoLog();

    public NotifyTwoLog() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "notifyOnUi 2";
    }
}
