/*
 * One-argument function that turns a numeric id into a mention token, so 42 becomes "@_42", the
 * form IdParser.parseIds strips again. Any Number is accepted and truncated through longValue, so
 * 4.7 becomes "@_4".
 */
package app.cache.translit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MentionFormatter extends Lambda implements Function1 {

    public static final MentionFormatter instance = new MentionFormatter();

    public MentionFormatter() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        long longValue = ((Number) obj).longValue();
        return Intrinsics.stringPlus("@_", Long.valueOf(longValue));
    }
}
