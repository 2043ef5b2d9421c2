package app.ticket.attachments;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

/**
 * Both arguments are cast to s.k.a.d.c_2, and both g0 keys are negated before H.
 */
public final class SecretFirstComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        s.k.a.d.c_2 file = (s.k.a.d.c_2) t;
        long firstKey = file.g0;
        s.k.a.d.c_2 file2 = (s.k.a.d.c_2) t2;
        return ComparisonsKt.compareValues(-firstKey, -file2.g0);
    }
}
