package app.ticket.loader2;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaders waiting for one group map request; BaseSyncController.prepareGroup files them in
 * RequestRegistry under the request key.
 */
public final class RequestEntry {
    public final List<Long> loaderIds;

    /**
     * Default-argument form: bit 0 of the mask gives a new empty loaderIds list. The int and long
     * arguments are not kept.
     */
    public RequestEntry(List<Long> loaderIds, int parts, long startedAt, int defaultsMask) {
        this.loaderIds = (defaultsMask & 1) != 0 ? new ArrayList<>() : loaderIds;
    }
}
