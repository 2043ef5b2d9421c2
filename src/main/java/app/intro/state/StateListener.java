/*
 * Receives the intro's outcome: ErrorListener calls onFailed and CompletionListener calls
 * onFinished.
 */
package app.intro.state;

public interface StateListener {
    void onFailed();

    void onFinished();
}
