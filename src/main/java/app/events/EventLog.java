package app.events;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps, per subscriber class, the list of events that have been recorded for it.
 */
public final class EventLog {
    public static final EventLog INSTANCE = null;
    /**
     * Keyed by the subscriber's class, so every instance of one class shares a single list.
     * Classes keep the order in which they were first recorded.
     */
    public static final Map<Class<?>, List<Object>> eventsByClass = new LinkedHashMap<>();

    public static final void record(Object subscriber, Object event) {
        Intrinsics.checkNotNullParameter(subscriber, "subscriber");
        Intrinsics.checkNotNullParameter(event, "event");
        Class<?> cls = subscriber.getClass();
        Map<Class<?>, List<Object>> map = eventsByClass;
        // record and contains both lock this map, so creating a list and appending to it cannot
        // interleave with a lookup.
        synchronized (map) {
            if (!map.containsKey(cls)) {
                Map<Class<?>, List<Object>> map2 = eventsByClass;
                map2.put(cls, new ArrayList<>());
            }
            List<Object> list = eventsByClass.get(cls);
            if (list != null) {
                // Duplicates are kept, so the same event may appear more than once.
                list.add(event);
            }
        }
    }

    public static final boolean contains(Object subscriber, Object event) {
        Intrinsics.checkNotNullParameter(subscriber, "subscriber");
        Intrinsics.checkNotNullParameter(event, "event");
        boolean found;
        Class<?> cls = subscriber.getClass();
        Map<Class<?>, List<Object>> map = eventsByClass;
        synchronized (map) {
            found = false;
            if (map.containsKey(cls)) {
                List<Object> list = eventsByClass.get(cls);
                if (list != null) {
                    // Matches by the event's equals, so a separately built event with the same
                    // field values counts as found.
                    found = list.contains(event);
                }
            }
        }
        return found;
    }

}
