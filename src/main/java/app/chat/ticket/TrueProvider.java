package app.chat.ticket;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lambda holder that returns the constant Boolean true.
 */
public final class TrueProvider extends Lambda implements Function0 {
    /**
     * Single stateless instance. isMuted passes it when checking draft validity.
     */
    public static final TrueProvider INSTANCE = new TrueProvider();

    @Override
    public Object invoke() {
        return Boolean.TRUE;
    }

    public TrueProvider() {
        super(0);
    }
}
