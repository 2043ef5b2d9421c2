/*
 * Immutable holder pairing a text with a map from Integer keys to Long values. The constructor
 * rejects null for either one. The map reference is stored as given, so later changes made through
 * that reference show through. toString prints both values.
 */
package app.announcement;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class MentionIdToName {
    public final Map<Integer, Long> names;
    public final String text;

    // Runs only the parameter checks of an empty instance; nothing is kept.
    static {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Intrinsics.checkNotNullParameter("", "parsedText");
        Intrinsics.checkNotNullParameter(linkedHashMap, "names");
    }

    public MentionIdToName(String parsedText, Map<Integer, Long> names) {
        Intrinsics.checkNotNullParameter(parsedText, "parsedText");
        Intrinsics.checkNotNullParameter(names, "names");
        this.text = parsedText;
        this.names = names;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("[MentionIdToName text=");
        builder.append(this.text);
        builder.append(" names=");
        // Uses the map's own toString, for example {3=42}.
        builder.append(this.names);
        builder.append(']');
        return builder.toString();
    }
}
