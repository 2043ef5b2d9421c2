package app.ticket.attachments;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

/**
 * Both arguments are cast to MediaFile, and both sizes are negated, so the larger file comes first.
 */
public final class SecretFirstComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        app.media.model.MediaFile file = (app.media.model.MediaFile) t;
        long firstKey = file.size;
        app.media.model.MediaFile file2 = (app.media.model.MediaFile) t2;
        return ComparisonsKt.compareValues(-firstKey, -file2.size);
    }
}
