/*
 * Single callback reporting whether loading is now in progress.
 */
package app.chat.holder;

public interface LoadingStateListener {
     void onLoadingChanged(boolean loading);
}
