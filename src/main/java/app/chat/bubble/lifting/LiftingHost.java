package app.chat.bubble.lifting;

/**
 * Read-only view of space, top offset, message height and scroll position.
 */
public interface LiftingHost {
    int getSpaceHeight();

    int getTopOffset();

    int getMessageHeight();

    int getScrollPosition();

    /** Height of the options box under a highlighted message. */
    int getBottomPanelHeight();

    /** Height of the screen area the list and its panels share. */
    int getScreenHeight();

    /** Height of the message list. */
    int getListHeight();

    /** Top of the message list on the screen. */
    int getListTop();

    /** Extra bottom padding of the list while a message is lifted above the options box. */
    void setUnreadCount(int additionalPadding);

    /** Puts a member's name into the composer (the chat screen, which hosts the lifted list). */
    void setSubtitle(String name);
}
