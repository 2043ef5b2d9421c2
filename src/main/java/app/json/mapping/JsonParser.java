package app.json.mapping;

import java.util.ArrayList;
import java.util.List;

import app.validation.InvalidField;
import kotlin.Pair;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.PublicPGPKey;
import org.talnefen.messenger.database.database.Ticket;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Парсит одиночные сущности из JSONObject и входящие в них отдельные списки.
 */
public interface JsonParser {

    /**
     * Returns the status string read from the given response object.
     */
    String parseStatus(JSONObject json);

    Ticket parseTicket(JSONObject json);

    boolean isSuccess(JSONObject json);

    List<Membership> parseMemberList(JSONObject json, long roomId);

    Message parseMessage(JSONObject json, boolean isRead);

    Message parseLastMessage(JSONObject json);

    List<Membership> parseMembers(JSONObject json, long roomId);

    Attachment parseAttachment(
            JSONObject json, long messageId, long chatId, long userId, long ticketId
    );

    Attachment parseFileAttachment(
            JSONObject json, long messageId, long chatId, long userId, long ticketId
    );

    List<Attachment> parseAttachments(JSONArray array, long messageId);

    List<Attachment> parseAttachmentsInRange(
            JSONArray array, long fromId, long toId, long roomId, long ticketId
    );

    /**
     * Returns parsed contacts and their public keys as one pair. Declares JSONException, so
     * callers must handle malformed input.
     */
    Pair<ArrayList<Contact>, ArrayList<PublicPGPKey>> parseContacts(
            JSONArray array
    ) throws JSONException;

    /**
     * Same result type as parseContacts but declares no checked exception.
     */
    Pair<ArrayList<Contact>, ArrayList<PublicPGPKey>> parseContactsLenient(
            JSONArray array
    );

    int parseCount(JSONObject json);

    String getString(JSONObject json, String field);

    /**
     * Declares JSONException; callers must catch it.
     */
    List<InvalidField> parseEntries(JSONObject json) throws JSONException;

    /**
     * Returns the array stored under the given field name.
     */
    JSONArray getJsonArray(JSONObject json, String field);

    // The same members under the names the screens and loaders call them by.

    /** The error's "num" code, -1 when there is none. */
    default int getErrorCode(JSONObject error) {
        return parseCount(error);
    }

    default int parseErrorCode(JSONObject error) {
        return parseCount(error);
    }

    default String getErrorDescription(JSONObject error) {
        return parseStatus(error);
    }

    default List<InvalidField> getInvalidFields(JSONObject error) throws JSONException {
        return parseEntries(error);
    }

    default boolean isSuccessful(JSONObject json) {
        return isSuccess(json);
    }

    default boolean d(JSONObject json) {
        return isSuccess(json);
    }

    /** isSuccess under the name the contacts' add request checks its answer by. */
    default boolean isOk(JSONObject json) {
        return isSuccess(json);
    }

    default int j(JSONObject error) {
        return parseCount(error);
    }

    /** 04: the error's code, as the key upload's error callback reads it. */
    default int handle(JSONObject error) {
        return parseCount(error);
    }

    /** A message the server sent back. */
    default Message parseMessage(JSONObject json) {
        return parseMessage(json, true);
    }

    default Pair<ArrayList<Contact>, ArrayList<PublicPGPKey>> parseProfiles(JSONArray users) {
        return parseContactsLenient(users);
    }

    /** The preview of an uploaded file, from the server's answer (null when it has none). */
    default Attachment parsePreview(JSONObject json, long ticketId, long messageId, long userId, long addDate) {
        return parseAttachment(json, ticketId, messageId, userId, addDate);
    }

    /** A sent message's attachments, given that message's ticket and time (06: the sender stores them). */
    default List<Attachment> parseAttachments(JSONArray array, long ticketId, long messageId, long userId, long timestamp) {
        List<Attachment> attachments = parseAttachments(array, messageId);
        for (Attachment attachment : attachments) {
            attachment.setTicketId(ticketId);
            attachment.setTimestamp(timestamp);
        }
        return attachments;
    }
}
