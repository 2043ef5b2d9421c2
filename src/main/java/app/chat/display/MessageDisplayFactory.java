/*
 * Creates a new MessageDisplay for each ChatItem given and caches nothing, so every call wraps the
 * item afresh.
 */
package app.chat.display;

import app.chat.model2.ChatItem;

import java.util.LinkedHashMap;

public final class MessageDisplayFactory {
    public static final MessageDisplayFactory INSTANCE = null;

    static {
        new LinkedHashMap<>();
    }

    public static final MessageDisplay create(ChatItem message) {
        return new MessageDisplay(message);
    }
}
