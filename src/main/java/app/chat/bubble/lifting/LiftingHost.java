package app.chat.bubble.lifting;

/**
 * Read-only view of space, top offset, message height and scroll position.
 */
public interface LiftingHost {
    int getSpaceHeight();

    int getTopOffset();

    int getMessageHeight();

    int getScrollPosition();
}
