/*
 * Memoizes the label for each exact timestamp, calling the provider once per distinct key and
 * never evicting entries.
 */
package app.chat.bubble.timeline;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TimestampLabelCache {
    public final Function1<Long, String> recordProvider;
    /**
     * Keyed by the full timestamp, so two messages on the same day still get separate entries; the
     * map is not synchronized.
     */
    public final Map<Long, String> labelCache;

    @SuppressWarnings("unchecked")
    public TimestampLabelCache(Function1<? super Long, String> cacheRecordProvider) {
        Intrinsics.checkNotNullParameter(cacheRecordProvider, "cacheRecordProvider");
        this.recordProvider = (Function1<Long, String>) cacheRecordProvider;
        this.labelCache = new LinkedHashMap<Long, String>();
    }

    public final String getLabel(long timestamp) {
        Map<Long, String> cache = labelCache;
        if (!cache.containsKey(timestamp)) {
            // A provider that returns null stores null here, and the check below then throws.
            labelCache.put(timestamp, recordProvider.invoke(timestamp));
        }
        String label = cache.get(timestamp);
        Intrinsics.checkNotNull(label);
        return label;
    }
}
