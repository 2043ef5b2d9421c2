/*
 * Declares the client's server operations on messages, tickets, groups, contacts, drafts, maps,
 * settings, profile and account. Message, contact, map and ticket fetches each come as a plain,
 * Top and Background variant with identical parameters, and groups have a plain and Background
 * pair, so the method name alone picks the variant. Ticket user changes also carry a ChainRequest,
 * and refreshToken carries a Runnable.
 */
package app.chain.api;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.network.task.ApiTask;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;

/**
 * Each call reports through the JsonFunction and JsonCallback pair rather than a return value.
 * Only deleteTicket and closeTicket also return something, a list of ApiTask.
 */
public interface ChainApi {
    /**
     * ids and otherIds are two separate arrays. createMessage and createTicket take them in the same
     * order.
     */
    void setDraft(long id, long targetId, String text, long[] ids, long[] otherIds, JsonFunction jsonFunction, JsonCallback jsonCallback);

    /**
     * Shares the bare (id, targetId) shape with setTicketAlarm, setGroupAdmin, addGroupUser and
     * deleteDraft; both are plain longs, so swapping them still compiles.
     */
    void deleteGroupUser(long id, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void setTicketAlarm(long id, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchGroupsBackground(long[] ids, JsonFunction jsonFunction, JsonCallback jsonCallback);

    /**
     * optionalId is a boxed Long, so callers can pass null. fetchTicketsBackground, fetchTicketsTop,
     * updateTicket and fetchTickets take the same kind of argument.
     */
    void fetchDrafts(Long optionalId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    /**
     * The ChainRequest comes after the callbacks; it compares by chainId and operationStep, so two
     * requests built from the same numbers count as equal.
     */
    void deleteTicketUser(long id, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback, ChainRequest chainRequest);

    /**
     * Takes two strings in a fixed order, the same shape as resetPassword and fetchPrivateKey.
     */
    void login(String text, String otherText, JsonFunction jsonFunction, JsonCallback jsonCallback);

    /**
     * Same leading parameters as setDraft, with otherText added after the two id arrays.
     */
    void createMessage(long id, long targetId, String text, long[] ids, long[] otherIds, String otherText, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void deleteContact(long id, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchContacts(long[] ids, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void checkMessage(String text, JsonFunction jsonFunction, JsonCallback jsonCallback);

    /**
     * Sends a whole JSONObject, as updateProfile does; loadSettings and loadProfile take only the
     * callback pair.
     */
    void updateSettings(JSONObject json, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchTicketsBackground(long id, long[] ids, Long optionalId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchMapBackground(long id, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void createGroup(String text, long[] ids, JsonFunction jsonFunction, JsonCallback jsonCallback);

    /**
     * Returns the ApiTask list on top of calling the callbacks. closeTicket has the same
     * signature.
     */
    List<ApiTask> deleteTicket(long id, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchGroups(long[] ids, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void searchProfiles(String text, JsonFunction jsonFunction, JsonCallback jsonCallback);

    /**
     * name, token and platform are all plain Strings, so the compiler cannot catch them being
     * passed out of order.
     */
    void register(String name, String token, String platform, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void loadSettings(JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchTicketsTop(long id, long[] ids, Long optionalId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    List<ApiTask> closeTicket(long id, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void updateProfile(JSONObject json, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void loadProfile(JsonFunction jsonFunction, JsonCallback jsonCallback);

    void setGroupAdmin(long id, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    /**
     * Takes an int step alongside optionalId; it is the only call here with an int parameter.
     */
    void updateTicket(long id, int step, Long optionalId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    /**
     * Takes the same ChainRequest argument as deleteTicketUser, plus a text.
     */
    void addTicketUser(long id, long targetId, String text, JsonFunction jsonFunction, JsonCallback jsonCallback, ChainRequest chainRequest);

    void fetchContactsBackground(long[] ids, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void addGroupUser(long id, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void deleteDraft(long id, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void clearFcmToken(long id, String title, JsonFunction jsonFunction, JsonCallback jsonCallback);

    /**
     * Message fetches take an id, an id array and a long targetId, while ticket fetches put a
     * boxed Long where messages have targetId.
     */
    void fetchMessagesBackground(long id, long[] ids, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void transferKey(String text, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchMap(long id, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void addContact(long id, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchAttachments(long[] ids, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchContactsTop(long[] ids, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    /**
     * The only call here that takes a Runnable, passed after the two callbacks.
     */
    void refreshToken(long id, String text, JsonFunction jsonFunction, JsonCallback jsonCallback, Runnable runnable);

    void fetchMessagesTop(long id, long[] ids, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    /**
     * Ten parameters: three long arrays (ids, otherIds, moreIds) split by text and a Map of long
     * keys to strings, then otherText and targetId; the arrays share a type, so misordering them
     * still compiles.
     */
    void createTicket(long id, String text, long[] ids, long[] otherIds, Map<Long, String> values, long[] moreIds, String otherText, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void requestConfirmationEmail(JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchTickets(long id, long[] ids, Long optionalId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void resetPassword(String text, String otherText, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void deleteGroup(long id, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void forgotPassword(String text, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchPrivateKey(String text, String otherText, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchMessages(long id, long[] ids, long targetId, JsonFunction jsonFunction, JsonCallback jsonCallback);

    void fetchMapTop(long id, JsonFunction jsonFunction, JsonCallback jsonCallback);
}
