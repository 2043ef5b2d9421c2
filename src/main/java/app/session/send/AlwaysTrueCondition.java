/*
 * Shared zero-argument function that returns Boolean.TRUE on every call; MessageSender passes it
 * as the condition to MessageDraft.isValid.
 */
package app.session.send;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AlwaysTrueCondition extends Lambda implements Function0 {
    public static final AlwaysTrueCondition INSTANCE = new AlwaysTrueCondition();

    @Override
    public Object invoke() {
        return Boolean.TRUE;
    }

    public AlwaysTrueCondition() {
        super(0);
    }
}
