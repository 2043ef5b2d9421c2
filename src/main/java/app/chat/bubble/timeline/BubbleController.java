package app.chat.bubble.timeline;

/**
 * Callbacks that relabel or re-anchor a date bubble, keyed by timestamp.
 */
public interface BubbleController {
    void updateLabel(long timestamp, long bubbleId, String newLabel);

    void moveBubble(long oldTimestamp, long newTimestamp);

    /** Moves a date label from one timestamp to another, as the presenter names it. */
    default void replace(long oldTimestamp, long newTimestamp, String newLabel) {
        updateLabel(oldTimestamp, newTimestamp, newLabel);
    }
}
