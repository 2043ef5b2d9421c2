package app.cache.translit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import w.k.k;
import w.v.StringsKt;

public final class IdParser {

    public static final long[] parseIds(String input) {
        if (input == null) {
            return new long[0];
        }
        if (!(input.length() > 0)) {
            return new long[0];
        }
        List<String> parts = StringsKt.D(input, new String[]{" "}, false, 0, 6);
        Collection<String> cleaned = new ArrayList<>(s.j.a.c.c.n.f.F(parts, 10));
        for (String query : parts) {
            cleaned.add(StringsKt.Q(StringsKt.y(query, "@_", "", false, 4)).toString());
        }
        Collection<String> nonEmpty = new ArrayList<>();
        Iterator<String> it = cleaned.iterator();
        while (it.hasNext()) {
            String next = it.next();
            if (!(next.length() == 0)) {
                nonEmpty.add(next);
            }
        }
        Collection<Long> ids = new ArrayList<>(s.j.a.c.c.n.f.F(nonEmpty, 10));
        for (String value : nonEmpty) {
            ids.add(Long.valueOf(Long.parseLong(value)));
        }
        return w.k.f.F(ids);
    }

    public static final long[] parseTrailingIds(String input) {
        if (input == null || (StringsKt.Q(input).toString().length() == 0)) {
            return new long[0];
        }
        List<String> parts = StringsKt.D(input, new String[]{" "}, false, 0, 6);
        // Drop trailing empty tokens; an all-empty split yields no ids.
        Iterable trimmed;
        if (!parts.isEmpty()) {
            trimmed = k.d0;
            ListIterator<String> listIterator = parts.listIterator(parts.size());
            while (listIterator.hasPrevious()) {
                if (!(listIterator.previous().length() == 0)) {
                    // After previous(), nextIndex() is the index just returned, so +1 keeps that
                    // token. For ["5", "9", "", ""] it stops at index 1 and keeps 2 tokens.
                    trimmed = w.k.f.B(parts, listIterator.nextIndex() + 1);
                    break;
                }
            }
        } else {
            trimmed = k.d0;
        }
        Collection<Long> ids = new ArrayList<>(s.j.a.c.c.n.f.F(trimmed, 10));
        Iterator it = trimmed.iterator();
        while (it.hasNext()) {
            ids.add(Long.valueOf(Long.parseLong((String) it.next())));
        }
        return w.k.f.F(ids);
    }
}
