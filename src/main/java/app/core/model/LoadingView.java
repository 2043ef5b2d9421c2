/*
 * View contract for hiding an overlay and toggling chrome visibility.
 */
package app.core.model;

public interface LoadingView {
    public void hideOverlay();

    public void setChromeVisible(boolean visible);
}
