package app.chat.bubble.timeline;

/**
 * Callbacks that relabel or re-anchor a date bubble, keyed by timestamp.
 */
public interface BubbleController {
    void updateLabel(long timestamp, long bubbleId, String newLabel);

    void moveBubble(long oldTimestamp, long newTimestamp);
}
