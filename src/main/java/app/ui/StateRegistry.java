package app.ui;

import app.core.AttachmentSizer;
import app.core.SafeLazy;

/**
 * The screen sizes measured once (AttachmentSizer's status bar and toolbar heights), under the
 * names the chat screen resets them by after a restore, so they are measured again.
 */
public final class StateRegistry {
    public static final SafeLazy<Integer> primary = AttachmentSizer.statusBarHeightDelegate;
    public static final SafeLazy<Integer> secondary = AttachmentSizer.toolbarHeightDelegate;

    private StateRegistry() {
    }
}
