package app.message.data;

import app.core.types.AttachmentType;

import java.util.List;

import org.talnefen.messenger.database.database.Message;

import kotlin.jvm.functions.Function1;

/**
 * Message, group, draft, file and sync state, with messages and groups addressed by long ids.
 */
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

    void setSyncing(boolean resort);

    boolean isSyncing();

    void deleteMessages(long[] ids);

    void removeGroup(long id);

    void setDraft(String draft);

    void clearAll();

    String getToken();

    void setAccessToken(String accessToken);

    void setRefreshToken(String refreshToken);

    void setAccessTokenExpiry(long expiry);

    long getRowId();

    void setMuted(boolean muted);

    void updateProfile(boolean showMessage, String title, String token, long chatId, String lang, long accountId, String servers, String groupName, String userName);

    long getNextId();

    /**
     * Boxed Long, so the type allows null; callers should handle null before unboxing.
     */
    Long getSelectedId();

    void reset();

    /**
     * Takes a boxed Long, so null can be passed.
     */
    void setSelectedId(Long l);

    long getCount();

    void setPosition(long lockStatus);

    void markUnread(long id);

    void setEnabled(boolean isDeleted);

    List<Long> getAllIds();

    void insertMessage(Message message);

    Message findMessage(long id);

    String getTitle(long id);

    boolean isEmpty();

    void markAllRead(long[] ids);

    List<Message> filterMessages(Function1<? super Message, Boolean> predicate);

    /**
     * Same boxed Long as getSelectedId, so null must be allowed for.
     */
    Long getSelectedGroupId();

    boolean hasUnread();

    void setUser(String _showMessageTime);

    void deleteGroup(long id);

    boolean isConnected();

    void setConnected(boolean isOpen);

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
}
