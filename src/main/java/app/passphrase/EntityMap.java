package app.passphrase;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class that stores entities by their uuids
 */
public class EntityMap<E> {
    /**
     * ConcurrentHashMap rejects null keys and values, so neither may be stored here.
     */
    public ConcurrentHashMap<UUID, E> entries = new ConcurrentHashMap<UUID, E>();

    /**
     * Nil uuid value.
     *
     * This uuid equals to "00000000-0000-0000-0000-000000000000"
     */
    public static final UUID NIL_UUID;
    static {
        NIL_UUID = new UUID(0, 0);
    }
}
