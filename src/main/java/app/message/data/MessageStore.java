/*
 * Declares the storage contract for messages, attachments, drafts, read and sync state and session
 * tokens, on top of the members inherited from SessionStore. Every member here except the last two
 * is abstract, so behaviour comes entirely from the implementing class. The two default methods do
 * not touch the store at all. Each looks up AppSettings from the global Koin container on every
 * call and reads or writes there, so Koin must already be started when they run, otherwise the
 * lookup throws.
 */
package app.message.data;

import app.core.types.AttachmentType;

import java.util.List;

import org.talnefen.messenger.database.database.Message;

import kotlin.jvm.functions.Function1;

public interface MessageStore extends app.session.store.SessionStore {
    boolean isLocked(long attachmentId);

    void setLastSync(long timeMillis);

    void setNotified(boolean isNotified);

    void setOffset(long offset);

    void setVersion(int version);

    String getLastError();

    void deleteMessage(long id);

    void saveFile(long id, AttachmentType fileType, byte[] bytes);

    String getDraft();

    void markRead(long id);

    void updateTitle(long ticketId, String title);

    List<Long> getPendingIds();

    void setPendingSync(boolean pendingSync);

    boolean isSyncing();

    void registerAttachments(long[] ids);

    void removeBlob(long id);

    void clearAll();

    String getToken();

    void setAccessToken(String accessToken);

    void setRefreshToken(String refreshToken);

    long getLastPollId();

    void setMuted(boolean muted);

    /**
     * All nine values are positional and several share a type: two adjacent String tokens and
     * several longs. The compiler will not catch a swapped argument, so callers must follow the
     * declared order exactly.
     */
    void saveSession(boolean isPremium, String accessToken, String refreshToken, long expiration, String userEmail, long id, String userName, String firstName, String lastName);

    long getNextId();

    Long getSelectedId();

    void reset();

    void setAccessTokenExpiry(Long l);

    long getCurrentUserId();

    void setPosition(long lockStatus);

    void setUserId(long userId);

    List<Long> getAllIds();

    void insertMessage(Message message);

    Message findMessage(long id);

    String getTitle(long id);

    boolean isEmpty();

    void markAllRead(long[] ids);

    /**
     * Takes a Kotlin Function1, so a Java caller passes a lambda whose boolean result is boxed to
     * Boolean.
     */
    List<Message> filterMessages(Function1<? super Message, Boolean> predicate);

    Long getSelectedGroupId();

    boolean hasUnread();

    void deleteGroup(long id);

    boolean isConnected();

    boolean isOpen();

    byte[] getBlob(long id);

    void pinMessage(long id);

    void unpinMessage(long id);

    void archiveMessage(long id);

    boolean isArchived();

    void close();

    void restoreMessage(long id);

    void setName(String s);

    int getVersion();

    /** The open ticket, which the settings hold; the push filter and the ticket loader read it here. */
    default long getCurrentTicketId() { return org.koin.java.KoinJavaComponent.get(app.settings2.AppSettings.class).getCurrentTicketId(); }

    /** The dark-theme switch: the session's theme is the settings' one. */
    default void setDarkTheme(boolean darkTheme) { org.koin.java.KoinJavaComponent.get(app.settings2.AppSettings.class).setDarkTheme(darkTheme); }
}
