/*
 * Holds a text and a set of Long ids; only the set is null-checked, so the text may be null.
 */
package app.announcement;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class TextMentionIds {
    public final Set<Long> ids;
    public final String text;

    public TextMentionIds(String text, Set<Long> ids) {
        Intrinsics.checkNotNullParameter(ids, "ids");
        this.text = text;
        this.ids = ids;
    }
}
