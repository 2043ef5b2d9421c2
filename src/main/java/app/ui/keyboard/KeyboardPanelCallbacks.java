/*
 * Host contract to show or hide a panel and report its visibility.
 */
package app.ui.keyboard;

public interface KeyboardPanelCallbacks extends ContextWindowProvider {
    
    void showPanel(int height);
    
    void hidePanel();
    
    boolean isPanelVisible();
}
