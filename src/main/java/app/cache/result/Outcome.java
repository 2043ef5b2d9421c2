package app.cache.result;

/**
 * Immutable pair of a success flag and a value; the value may be null, as when a lookup fails.
 */
public final class Outcome<T> {
    public final T value;
    public final boolean success;

    public Outcome(boolean success, T value) {
        this.success = success;
        this.value = value;
    }
}
