/*
 * A one-argument predicate matching any boxed number whose long value equals the captured user id;
 * removeMember uses it with removeAll.
 */
package app.ticket.draft;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UserIdMatcher extends Lambda implements Function1 {
	public UserIdMatcher(long userId) {
		super(1);
		this.userId = userId;
	}

	@Override
	public Object invoke(Object p) {
		return ((Number)p).longValue() == this.userId;
	}

	public final long userId;
}
