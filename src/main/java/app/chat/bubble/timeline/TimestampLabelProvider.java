/*
 * Singleton function that turns a timestamp into the day label from DateHelper.instance.dayLabel;
 * MessageTimeline's label cache uses it as its source.
 */
package app.chat.bubble.timeline;

import app.core.DateHelper;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TimestampLabelProvider extends Lambda implements Function1 {
    public static final TimestampLabelProvider INSTANCE;

	static {
		TimestampLabelProvider provider = new TimestampLabelProvider();
		INSTANCE = provider;
	}

	public final String invoke(long ts) {
        return DateHelper.instance.dayLabel(ts);
    }

    @Override
    public Object invoke(Object value) {
        // Boxed arguments are unboxed through Number, so any numeric type is accepted; a
        // non-number throws ClassCastException.
        return this.invoke(((Number) value).longValue());
    }

	public TimestampLabelProvider() { super(1); }
}
