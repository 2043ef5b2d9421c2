package app.chat.bubble.lifting;

/**
 * Read-only view of space, list top, list height and options height.
 */
public interface LiftingHost {
    /** Height of the screen area the list and its panels share. */
    int getSpaceHeight();

    /** Top of the message list on the screen. */
    int getListTop();

    /** Height of the message list. */
    int getListHeight();

    /** Height of the options box under a highlighted message. */
    int getOptionsHeight();

    /** Extra bottom padding of the list while a message is lifted above the options box. */
    void setUnreadCount(int additionalPadding);

    /** Puts a member's name into the composer (the chat screen, which hosts the lifted list). */
    void insertMention(String name);
}
