/*
 * Told by LoadingState each time its complete verdict flips.
 */
package app.tickets;

public interface LoadingStateListener {
    void onLoadingChanged(boolean b);
}
