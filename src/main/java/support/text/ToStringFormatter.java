package support.text;

import java.util.Arrays;

/**
 * Builds the JSON text of the socket requests' bodies, under the names the call classes use.
 */
public final class ToStringFormatter {
    private ToStringFormatter() {
    }

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder startWithLong(String before, long value, String after) {
        return new StringBuilder().append(before).append(value).append(after);
    }

    public static String endWithLong(StringBuilder builder, long value, char end) {
        return builder.append(value).append(end).toString();
    }

    /** Appends the ids as a JSON array, e.g. [1, 2], and the closing character. */
    public static String endWithArray(long[] ids, StringBuilder builder, char end) {
        return builder.append(Arrays.toString(ids)).append(end).toString();
    }
}
