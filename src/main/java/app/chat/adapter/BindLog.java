/*
 * Supplies the log text "bind " plus the captured position, built only when invoked; position 3
 * gives "bind 3".
 */
package app.chat.adapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BindLog extends Lambda implements Function0 {
    public final int position;

    public BindLog(int position) {
        super(0);
        this.position = position;
    }

    @Override
    public Object invoke() {
        return Intrinsics.stringPlus("bind ", position);
    }
}
