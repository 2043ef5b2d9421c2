/*
 * Turns server JSON into database entities: messages, ticket memberships, attachments, tickets,
 * and contacts paired with their public keys. It also reads a response's result, error text, error
 * code and invalid-field list. Most fields are read with opt accessors, so a missing key yields 0,
 * "" or a stated default instead of an exception, while the methods that use get accessors throw
 * JSONException on a malformed entry. Membership and contact parsing look up stored records
 * through Koin's DatabaseService, so known entries keep their stored state. Missing arrays give a
 * shared empty list rather than null.
 */
package app.json.mapping;

import java.util.ArrayList;
import org.koin.java.KoinJavaComponent;
import java.util.List;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.PublicPGPKey;
import org.talnefen.messenger.database.database.Ticket;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.di.KoinHolder;
import app.membership.AttachmentParser;
import app.membership.ContactParser;
import app.membership.DefaultKoinComponent;
import app.validation.InvalidField;
import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public class ApiJsonParserImpl implements JsonParser {

    @Override
    public Message parseMessage(JSONObject jMessage, boolean fromServer) {
        Intrinsics.checkNotNullParameter(jMessage, "jMessage");

        // Missing numeric fields become 0 through optLong and optInt, and missing text becomes "".
        long messageId = jMessage.optLong("message_id");
        String text = jMessage.optString("text");
        int type = jMessage.optInt("type");
        long createDate = jMessage.optLong("create_date");

        long ticketId = jMessage.optLong("ticket_id");
        long userId = jMessage.optLong("user_id");
        // Type 1 messages and locally created ones are treated as already read.
        boolean isRead = (type == 1 || !fromServer);
        String notionMentions = "";

        if (jMessage.has("mentions_id")) {
            try {
                // Mention ids are joined with single spaces, e.g. [4, 9] gives "4 9"; any entry
                // that is not a number throws, and the catch then leaves the whole string empty.
                StringBuilder mentionsString = new StringBuilder();
                JSONArray jMentions = jMessage.getJSONArray("mentions_id");
                for (int i = 0; i < jMentions.length(); i++) {
                    long id = jMentions.getLong(i);
                    if (mentionsString.length() > 0)
                        mentionsString.append(" ");
                    mentionsString.append(id);
                }
                notionMentions = mentionsString.toString();
            } catch (Exception ignored) {
                notionMentions = "";
            }
        }

        // createDate fills both date arguments; the other trailing values are fixed.
        return new Message(messageId, text, type, createDate, createDate,
                null, notionMentions, isRead, ticketId, userId, 0, null);
    }

    @Override
    public List<Membership> parseMemberList(JSONObject jTicket, long ticketId) {
        Intrinsics.checkNotNullParameter(jTicket, "jTicket");

        DefaultKoinComponent component = DefaultKoinComponent.INSTANCE;
        // Only users listed as deleted are returned; an absent array gives the shared empty list.
        JSONArray jUserArray = jTicket.optJSONArray("deleted_users");
        if (jUserArray == null) return (List) EmptyList.INSTANCE;

        List<Membership> userList = new ArrayList<>();
        int length = jUserArray.length();
        for (int i = 0; i < length; i++) {
            long userId = jUserArray.optLong(i);
            // Each user costs one database lookup through Koin, so a long list means as many
            // queries.
            Membership membership = KoinHolder.getDatabaseService(component)
                    .findMembershipByUserIdTicketId(userId, ticketId);
            // Status 2 marks a member removed from the ticket.
            if (membership == null) {
                userList.add(new Membership(userId, ticketId, 2));
            } else {
                // A stored membership keeps its other fields and only gets status 2; this changes
                // the returned object, but the method itself does not save it.
                membership.setStatus(2);
                userList.add(membership);
            }
        }
        return userList;
    }

    @Override
    public Attachment parseAttachment(JSONObject jFullAttachment, long ticketId, long messageId, long userId, long addDate) {
        Intrinsics.checkNotNullParameter(jFullAttachment, "jFullAttachment");

        // Delegates to the preview parser; parseFileAttachment below is the method that parses the
        // file itself.
        return AttachmentParser.parsePreviewAttachment(jFullAttachment, ticketId, messageId, userId, addDate);
    }

    @Override
    public boolean isSuccess(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");

        // Only an exact "OK" counts; a missing result defaults to "" and gives false.
        return Intrinsics.areEqual(jsonObject.optString("result", ""), "OK");
    }

    @Override
    public Pair<ArrayList<Contact>, ArrayList<PublicPGPKey>> parseContacts(JSONArray jUsers)
            throws JSONException {
        Intrinsics.checkNotNullParameter(jUsers, "jUsers");

        ContactParser parser = ContactParser.INSTANCE;
        ArrayList<Contact> contacts = new ArrayList<>();
        ArrayList<PublicPGPKey> keys = new ArrayList<>();

        int length = jUsers.length();
        for (int i = 0; i < length; i++) {
            JSONObject jUser = jUsers.optJSONObject(i);
            // Entries that are not objects are skipped, so positions in the result need not match
            // positions in the input.
            if (jUser == null) continue;

            // getLong throws JSONException when user_id is missing or not numeric, which aborts
            // the whole list.
            long userId = jUser.getLong("user_id");
            // The database is fetched from Koin for every user to find an already stored contact.
            Contact oldContact = ((DatabaseService) KoinJavaComponent.getKoin()
                    .get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .findContactById(userId);
            Pair<Contact, PublicPGPKey> contactWithKeyPair;
            if (oldContact == null) {
                // Mask 6: both dates fall back to their default values.
                contactWithKeyPair = ContactParser.parseContact$default(parser, jUser, 0L, 0L, 6);
            } else {
                // A known contact passes its stored update date for both date arguments, whereas a
                // new contact gets defaults.
                long updateDate = oldContact.getUpdateDate();
                contactWithKeyPair = parser.parseContact(jUser, updateDate, updateDate);
            }
            // Each parsed user adds one contact and one key, so the two lists stay index-aligned.
            contacts.add(contactWithKeyPair.getFirst());
            keys.add(contactWithKeyPair.getSecond());
        }
        return new Pair<>(contacts, keys);
    }

    @Override
    public Attachment parseFileAttachment(JSONObject jFile, long ticketId, long messageId, long userId, long addDate) {
        Intrinsics.checkNotNullParameter(jFile, "jFile");

        return AttachmentParser.parseAttachment(jFile, ticketId, messageId, userId, addDate);
    }

    @Override
    public Pair<ArrayList<Contact>, ArrayList<PublicPGPKey>> parseContactsLenient(JSONArray jUsers) {
        Intrinsics.checkNotNullParameter(jUsers, "jUsers");

        ContactParser parser = ContactParser.INSTANCE;
        ArrayList<Contact> contacts = new ArrayList<>();
        ArrayList<PublicPGPKey> keys = new ArrayList<>();

        int length = jUsers.length();
        for (int i = 0; i < length; i++) {
            JSONObject jUser = jUsers.optJSONObject(i);
            if (jUser == null) continue;

            // Unlike parseContacts, this method reads no user_id and does no database lookup;
            // every contact gets default dates.
            Pair<Contact, PublicPGPKey> contactWithKeyPair = ContactParser.parseContact$default(parser, jUser, 0L, 0L, 6);
            contacts.add(contactWithKeyPair.getFirst());
            keys.add(contactWithKeyPair.getSecond());
        }
        return new Pair<>(contacts, keys);
    }

    @Override
    public String getErrorDescription(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");

        // Gives "" when the response has no description.
        return jsonObject.optString("description", "");
    }

    @Override
    public List<InvalidField> getInvalidFields(JSONObject jsonObject) throws JSONException {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");

        // A missing data array gives an empty list; an entry without field or description throws
        // JSONException.
        JSONArray data = jsonObject.optJSONArray("data");
        if (data == null) {
            return (List) EmptyList.INSTANCE;
        }
        List<InvalidField> list = new ArrayList<>();
        int length = data.length();
        for (int i = 0; i < length; i++) {
            JSONObject jEntry = data.getJSONObject(i);
            String field = jEntry.getString("field");
            String description = jEntry.getString("description");
            list.add(new InvalidField(field, description));
        }
        return list;
    }

    @Override
    public int getErrorCode(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");

        // -1 marks a missing or non-integer code, distinct from a real 0.
        return jsonObject.optInt("num", -1);
    }

    @Override
    public JSONArray getJsonArray(JSONObject json, String key) {
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(key, "key");

        // Null when the key is absent or its value is not an array.
        return json.optJSONArray(key);
    }

    @Override
    public Message parseLastMessage(JSONObject jMessage) {
        Intrinsics.checkNotNullParameter(jMessage, "jMessage");

        // Unlike parseMessage, the JSON type is ignored, and the message is always built as type 1
        // and read.
        long messageId = jMessage.optLong("message_id");
        String text = jMessage.optString("text");
        long createDate = jMessage.optLong("create_date");

        long ticketId = jMessage.optLong("ticket_id");
        long userId = jMessage.optLong("user_id");
        String notificationMentions = "";

        if (jMessage.has("mentions_id")) {
            try {
                // Uses the same mention joining as parseMessage, with an empty string on any bad
                // entry.
                StringBuilder mentionsString = new StringBuilder();
                JSONArray jMentions = jMessage.getJSONArray("mentions_id");
                for (int i = 0; i < jMentions.length(); i++) {
                    long id = jMentions.getLong(i);
                    if (mentionsString.length() > 0)
                        mentionsString.append(" ");
                    mentionsString.append(id);
                }
                notificationMentions = mentionsString.toString();
            } catch (Exception ignored) {
                notificationMentions = "";
            }
        }

        return new Message(messageId, text, 1, createDate, createDate,
                null, notificationMentions, true, ticketId, userId, 0, null);
    }

    @Override
    public List<Membership> parseMembers(JSONObject jTicket, long ticketId) {
        Intrinsics.checkNotNullParameter(jTicket, "jTicket");

        // Each listed user id becomes a new Membership built with the two-argument constructor;
        // unlike parseMemberList, no database lookup is done here.
        JSONArray jUserArray = jTicket.optJSONArray("users_id");
        if (jUserArray == null) return (List) EmptyList.INSTANCE;

        List<Membership> userList = new ArrayList<>();
        int size = jUserArray.length();
        for (int i = 0; i < size; i++) {
            long userId = jUserArray.optLong(i);
            Membership membership = new Membership(userId, ticketId);
            userList.add(membership);
        }
        return userList;
    }

    @Override
    public List<Attachment> parseAttachments(JSONArray array, long ticketId) {
        if (array == null) return (List) EmptyList.INSTANCE;

        List<Attachment> attachments = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject jAttachment = array.optJSONObject(i);
            if (jAttachment == null) continue;

            long messageId = jAttachment.optLong("message_id");
            long userId = jAttachment.optLong("user_id");
            long addDate = jAttachment.optLong("add_date");

            // Each object yields its file attachment, followed by its preview when one exists. For
            // example, three files with one preview give four entries in that order. Message, user
            // and add date come from each entry.
            Attachment fileAttachment = AttachmentParser
                    .parseAttachment(jAttachment, ticketId, messageId, userId, addDate);
            attachments.add(fileAttachment);

            Attachment previewAttachment = AttachmentParser
                    .parsePreviewAttachment(jAttachment, ticketId, messageId, userId, addDate);
            if (previewAttachment != null) {
                attachments.add(previewAttachment);
            }
        }
        return attachments;
    }

    @Override
    public List<Attachment> parseAttachmentsInRange(JSONArray jFiles, long ticketId, long messageId, long userId, long addDate) {
        // Uses the same expansion as parseAttachments, but every entry shares the message, user
        // and add date passed in instead of reading its own.
        if (jFiles == null) return (List) EmptyList.INSTANCE;

        List<Attachment> attachments = new ArrayList<>();
        int length = jFiles.length();
        for (int i = 0; i < length; i++) {
            JSONObject jFile = jFiles.optJSONObject(i);
            if (jFile == null) continue;

            Attachment fileAttachment = AttachmentParser
                    .parseAttachment(jFile, ticketId, messageId, userId, addDate);
            attachments.add(fileAttachment);

            Attachment previewAttachment = AttachmentParser
                    .parsePreviewAttachment(jFile, ticketId, messageId, userId, addDate);
            if (previewAttachment != null) {
                attachments.add(previewAttachment);
            }
        }
        return attachments;
    }

    @Override
    public String getString(JSONObject json, String key) {
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(key, "key");

        // optString gives "" for a missing key, so the not-null check holds.
        String value = json.optString(key);
        Intrinsics.checkNotNullExpressionValue(value, "json.optString(key)");
        return value;
    }

    @Override
    public Ticket parseTicket(JSONObject jTicket) {
        Intrinsics.checkNotNullParameter(jTicket, "jTicket");

        long ticketId = jTicket.optLong("ticket_id");
        long remoteId = jTicket.optLong("group_ticket_id");
        long groupId = jTicket.optLong("group_id");
        // "lte" takes precedence over "update_date" when present.
        long updateDate = jTicket.optLong(!jTicket.has("lte") ? "update_date" : "lte");
        int status = jTicket.optInt("status");
        int type = jTicket.optInt("type");
        long ownerId = jTicket.optLong("owner_id");
        // isNull is true for an absent key as well as for an explicit null, so key is null in both
        // cases.
        String key = jTicket.isNull("key") ? null : jTicket.optString("key");
        long lastMessageUser = jTicket.optLong("last_message_user");
        long postponeDate = jTicket.optLong("postpone_date");
        // A missing ticket_tab becomes -1 and a missing alarm_date becomes 0.
        int ticketTab = jTicket.optInt("ticket_tab", -1);
        long alarmDate = jTicket.optLong("alarm_date", 0L);

        // The ticket gets null and false for two of its fields, which this method never reads from
        // JSON.
        return new Ticket(ticketId, remoteId, groupId, ownerId, status, type, updateDate,
                key, lastMessageUser, null, postponeDate, false, ticketTab, alarmDate);
    }
}
