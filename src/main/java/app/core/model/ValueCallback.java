/*
 * Generic single-method consumer that receives one value of type T.
 */
package app.core.model;

public interface ValueCallback<T> {
    void accept(T data);
}
