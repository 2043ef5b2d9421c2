package app.mentions;

import app.announcement.MentionIdToName;
import app.announcement.TextMentionIds;

import org.talnefen.messenger.database.database.Message;

/**
 * Contract for formatting a message and for building sender and attachment values from raw fields.
 */
public interface MessageFormatter {
    String formatMessage(int length, Message message, String normalizedText);

    MentionIdToName createSender(String firstName, String lastName);

    TextMentionIds createAttachment(String filename, long size);

    String normalizeText(String message);

    /** The text with its @names turned into the members' ids, and those ids (createAttachment's work). */
    default TextMentionIds parseMentions(String text, long ticketId) {
        return createAttachment(text, ticketId);
    }
}
