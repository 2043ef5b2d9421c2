package app.cache.result;

/**
 * Single-method source that computes an Outcome each time invoke is called.
 */
public interface ResultSource<R> {
    Outcome<R> invoke();
}
