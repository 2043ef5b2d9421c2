/*
 * Formats a numeric id as a mention key by prefixing "@_", so 17 becomes "@_17"; ticket responses
 * use it to join recipient ids.
 */
package app.chat.send;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class GroupIdFormatter extends Lambda
implements Function1 {
    public static final GroupIdFormatter FORMAT_GROUP_KEY = new GroupIdFormatter();

    @Override
    public Object invoke(Object object) {
        return Intrinsics.stringPlus("@_", ((Number)object).longValue());
    }

    public GroupIdFormatter() {
        super(1);
    }
}
