/*
 * Mutable int holder: value is public and non-final, so any code holding the instance can change
 * it in place.
 */
package connection;

public final class Counter {

    public int value;

    public Counter(int value) {
        this.value = value;
    }

}
