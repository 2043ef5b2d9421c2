/*
 * Single-method source of the current time, returned as a long.
 */
package app.core.time;

public interface Clock {
    long now();
}
