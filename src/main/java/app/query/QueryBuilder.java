/*
 * Builds a URL query string into a caller's StringBuilder from sets of strings. Each non-empty set
 * becomes one parameter whose value is a comma-joined list of encoded id@address pairs;
 * appendParam picks the '?' or '&' separator and hands the value to appendEncodedPairs.
 */
package app.query;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Построитель запроса
 *
 */
public final class QueryBuilder {

    /**
     * Insertion-ordered sets, so duplicates are dropped and pairs are written in the order they
     * were added.
     */
    public final Set<String> addresses = new LinkedHashSet<>();
    public final Set<String> ids = new LinkedHashSet<>();
    public final Set<String> labels = new LinkedHashSet<>();
    public final Context context;

    public QueryBuilder(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Argument must not be null");
        }
        this.context = context;
    }

    /**
     * Returns whether any parameter is now present, to be passed as hasParams to the next call; an
     * empty set appends nothing and returns hasParams unchanged.
     */
    public final boolean appendParam(StringBuilder sb, String param, Set<String> value, boolean hasParams) {
        if (value.isEmpty()) {
            return hasParams;
        }
        sb.append(hasParams ? '&' : '?');
        sb.append(param);
        sb.append('=');
        appendEncodedPairs(sb, value);
        return true;
    }


    public final void appendEncodedPairs(StringBuilder sb, Set<String> value) {
        if (value.isEmpty()) {
            return;
        }
        for (String s : value) {
            // Splitting at the last '@' keeps any earlier '@' in the id: "a@b@c" gives id "a@b"
            // and address "c". Each entry must contain '@', otherwise substring(0, -1) throws.
            int atIndex = s.lastIndexOf('@');
            String encodedId = Uri.encode(s.substring(0, atIndex));
            String encodedAddress = Uri.encode(s.substring(atIndex +1 ));
            sb.append(encodedId + "@" + encodedAddress);
            sb.append(',');
        }
        // Drop the trailing comma
        sb.setLength(sb.length() - 1);
    }
}
