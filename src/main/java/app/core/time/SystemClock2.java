/*
 * Clock backed by System.currentTimeMillis, which gives milliseconds since the Unix epoch, and
 * shared through INSTANCE.
 */
package app.core.time;

public final class SystemClock2 implements Clock {

    public static final SystemClock2 INSTANCE = new SystemClock2();

    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
