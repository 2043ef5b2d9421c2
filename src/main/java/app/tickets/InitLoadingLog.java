/*
 * Lazily builds a log line about a group/tab switch from the target group id, the tab id and
 * whether each one changed. For example, 12, 1, true, false gives "init loading with 12 and 1 ->
 * true, false".
 */
package app.tickets;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class InitLoadingLog extends Lambda<String> implements Function0<String> {
    public final long groupId;
    public final int tabId;
    public final boolean idChanged;
    public final boolean typeChanged;

    public InitLoadingLog(long groupId, int tabId, boolean idChanged, boolean typeChanged) {
        super(0);
        this.groupId = groupId;
        this.tabId = tabId;
        this.idChanged = idChanged;
        this.typeChanged = typeChanged;
    }

    @Override
    public String invoke() {
        return new StringBuilder("init loading with ").append(this.groupId).append(" and ").append(this.tabId).append(" -> ")
                .append(this.idChanged).append(", ").append(this.typeChanged).toString();
    }
}
