package support.maps;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Builds the maps that request bodies are made from. */
public final class MapFactory {
    private MapFactory() {
    }

    @SafeVarargs
    public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.mapOf(pairs);
    }
}
