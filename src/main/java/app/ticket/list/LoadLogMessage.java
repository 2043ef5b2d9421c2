/*
 * Builds a log line such as "load for group=42 and tab=1" from the stored group and tab, only when
 * a caller invokes it.
 */
package app.ticket.list;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LoadLogMessage extends Lambda implements Function0 {
	public final long groupId;
	public final int tabId;

	public LoadLogMessage(long groupId, int tabId) {
		super(0);
		this.groupId = groupId;
		this.tabId = tabId;
	}

	@Override
	public Object invoke() {
		StringBuilder builder = new StringBuilder("load for group=");
		builder.append(this.groupId);
		builder.append(" and tab=");
		builder.append(this.tabId);
		return builder.toString();
	}
}
