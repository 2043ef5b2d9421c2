/*
 * Reports through isFailed whether a component's setup failed.
 */
package app.cache.api;

public interface ErrorState {

    boolean isFailed();
}
