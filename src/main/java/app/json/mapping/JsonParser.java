/*
 * Declares the parsing contract that turns server JSON objects and arrays into database entities
 * (tickets, messages, memberships, attachments, and contacts with their public PGP keys), and that
 * reads success, error and validation data from responses. Implementations supply the abstract
 * methods. The two default methods only delegate to them, adding fixed values or extra fields to
 * the result.
 */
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
     * Returns the error description read from the given response object.
     */
    String getErrorDescription(JSONObject json);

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
     * Returns the contacts and the keys as two lists in one Pair and declares JSONException;
     * parseContactsLenient declares no checked exception, so its callers need no catch.
     */
    Pair<ArrayList<Contact>, ArrayList<PublicPGPKey>> parseContacts(
            JSONArray array
    ) throws JSONException;

    Pair<ArrayList<Contact>, ArrayList<PublicPGPKey>> parseContactsLenient(
            JSONArray array
    );

    int getErrorCode(JSONObject json);

    String getString(JSONObject json, String field);

    List<InvalidField> getInvalidFields(JSONObject json) throws JSONException;

    JSONArray getJsonArray(JSONObject json, String field);

    /** A message the server sent back. */
    default Message parseMessage(JSONObject json) {
        // Delegates with isRead fixed to true, so a message parsed through this overload is always
        // marked read.
        return parseMessage(json, true);
    }

    /** A sent message's attachments, given that message's ticket and time (the sender stores them). */
    default List<Attachment> parseAttachments(JSONArray array, long ticketId, long messageId, long userId, long timestamp) {
        // Parses through the two-argument overload, then stamps each attachment with the given
        // ticket id and timestamp; if the parsed list is empty the loop does nothing and the list
        // is returned as is.
        List<Attachment> attachments = parseAttachments(array, messageId);
        for (Attachment attachment : attachments) {
            attachment.setTicketId(ticketId);
            attachment.setTimestamp(timestamp);
        }
        return attachments;
    }
}
