/*
 * Turns space-separated text into arrays of long ids. parseIds removes every "@_" marker, which is
 * the form MentionFormatter writes, then trims tokens, drops empty ones and parses the rest.
 * parseTrailingIds parses the raw tokens after cutting trailing empty ones. Both return an empty
 * array for null or empty input, and both let Long.parseLong throw NumberFormatException on any
 * non-numeric token.
 */
package app.cache.translit;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

public final class IdParser {

    public static final long[] parseIds(String input) {
        if (input == null) {
            return new long[0];
        }
        // Only the empty string returns here. Input such as "  " continues and yields no ids,
        // because every token trims to empty.
        if (!(input.length() > 0)) {
            return new long[0];
        }
        // The split is on single spaces with no limit, so "1  2" gives an empty middle token that
        // the filter below removes.
        List<String> parts = StringsKt.split(input, new String[]{" "}, false, 0);
        Collection<String> cleaned = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
        for (String query : parts) {
            // Example: "@_12 @_34" becomes ["12", "34"] and returns {12, 34}. The marker is
            // removed anywhere in a token, so "1@_2" gives 12.
            cleaned.add(StringsKt.trim(StringsKt.replace(query, "@_", "", false)).toString());
        }
        Collection<String> nonEmpty = new ArrayList<>();
        Iterator<String> it = cleaned.iterator();
        while (it.hasNext()) {
            String next = it.next();
            if (!(next.length() == 0)) {
                nonEmpty.add(next);
            }
        }
        Collection<Long> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(nonEmpty, 10));
        for (String value : nonEmpty) {
            ids.add(Long.valueOf(Long.parseLong(value)));
        }
        return CollectionsKt.toLongArray(ids);
    }

    public static final long[] parseTrailingIds(String input) {
        if (input == null || (StringsKt.trim(input).toString().length() == 0)) {
            return new long[0];
        }
        List<String> parts = StringsKt.split(input, new String[]{" "}, false, 0);
        // Drop trailing empty tokens; an all-empty split yields no ids.
        Iterable trimmed;
        if (!parts.isEmpty()) {
            trimmed = EmptyList.INSTANCE;
            ListIterator<String> listIterator = parts.listIterator(parts.size());
            while (listIterator.hasPrevious()) {
                if (!(listIterator.previous().length() == 0)) {
                    // After previous(), nextIndex equals the index of the element just returned,
                    // so take keeps the elements up to and including it. Example: "5 6  " splits
                    // to ["5", "6", "", ""], the last non-empty index is 1, and take(2) gives
                    // ["5", "6"].
                    trimmed = CollectionsKt.take(parts, listIterator.nextIndex() + 1);
                    break;
                }
            }
        } else {
            trimmed = EmptyList.INSTANCE;
        }
        Collection<Long> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(trimmed, 10));
        Iterator it = trimmed.iterator();
        while (it.hasNext()) {
            String token = (String) it.next();
            // Empty tokens left inside the kept range by double spaces are skipped here. Tokens
            // are neither trimmed nor stripped of "@_", so "@_5" throws NumberFormatException.
            if (token.length() != 0) {
                ids.add(Long.valueOf(Long.parseLong(token)));
            }
        }
        return CollectionsKt.toLongArray(ids);
    }
}
