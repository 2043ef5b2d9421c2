package shared.util;

/**
 * String-building steps that the network and task classes share (their toString, logs and
 * hashCode), under the names they call them by.
 */
public final class ToStringFormatter {
    private ToStringFormatter() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String appendAndBuild(StringBuilder builder, long value, char end) {
        return builder.append(value).append(end).toString();
    }

    /** One step of a data-class hashCode: (hash + hashCode of text) * multiplier. */
    public static int combineHash(String text, int hash, int multiplier) {
        return (hash + (text == null ? 0 : text.hashCode())) * multiplier;
    }
}
