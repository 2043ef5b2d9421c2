/*
 * Keeps a client's session and message state in memory behind the MessageStore interface. Scalar
 * fields hold session data such as tokens, expiry, user id and flags, written through setters or
 * once through saveSession. Sparse arrays and lists hold messages by id, titles by message id,
 * attachment bytes and several id lists. Most accessors catch Throwable and fall back to null, an
 * empty list or no change. Message access synchronizes on this, while removeMatching locks
 * messagesById, so clearAll and archiveMessage hold both monitors; close empties the three maps
 * but leaves session fields and id lists as they are.
 */
package app.message;

import android.util.LongSparseArray;

import androidx.core.util.LongSparseArrayKt;

import app.core.types.AttachmentType;
import app.message.data.MessageStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.talnefen.messenger.database.database.Message;

import kotlin.collections.ArraysKt;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;

public class MessageCache implements MessageStore {
    public long lastActivityTime;
    public boolean muted;
    public boolean notificationsOn;
    public boolean online;
    public boolean pendingSync;
    /**
     * Set by the first saveSession call; once true, later saveSession calls change nothing, and no
     * method here sets it back to false.
     */
    public boolean sessionStored;
    public boolean signedIn;
    /**
     * Starts at 0 rather than null, but setAccessTokenExpiry can store null; isSyncing reads null
     * as 0.
     */
    public Long tokenExpiry = 0L;
    public long unreadCount;
    /**
     * userId, mode and lastPollId read -1 until setUserId or saveSession, setVersion and
     * deleteGroup store a value.
     */
    public long userId = -1;
    public int mode = -1;
    public String accessToken;
    public String refreshToken;
    public String locale;
    public long lastPollId = -1;
    public Long lastMessageId;
    /**
     * Messages keyed by Message.getId(); insertMessage, findMessage, filterMessages, setPosition
     * and close touch it while holding this object's monitor.
     */
    public final LongSparseArray<Message> messagesById = new LongSparseArray<>();
    /**
     * Titles per message id: updateTitle writes, getTitle reads (null for an unknown id),
     * setOffset removes.
     */
    public final LongSparseArray<String> messageKeys = new LongSparseArray<>();
    /**
     * Not final because close swaps in a fresh HashMap; keys are boxed attachment ids.
     */
    public Map<Long, byte[]> attachmentBytes = new HashMap<>();
    /**
     * Grows through markRead and shrinks through unpinMessage; it may hold the same id more than
     * once.
     */
    public final List<Long> pendingIds = new ArrayList<>();
    /**
     * Only grows, through restoreMessage; getAllIds hands out this list itself.
     */
    public final ArrayList<Long> readIds = new ArrayList<>();
    /**
     * Backs isLocked; registerAttachments adds ids and markAllRead removes them.
     */
    public final ArrayList<Long> attachIds = new ArrayList<>();

    @Override
    public boolean hasUnread() {
        return muted;
    }

    @Override
    public String getDraft() {
        return locale;
    }

    @Override
    public void setAccessToken(String value) {
        accessToken = value;
    }

    @Override
    public String getTitle(long messageId) {
        try {
            return messageKeys.get(messageId);
        } catch (Throwable unused) {
            return null;
        }
    }

    // True when the token expires within ten minutes and the last activity is more than ten minutes old.
    @Override
    public boolean isSyncing() {
        long currentTimeMillis = System.currentTimeMillis();
        Long expiry = tokenExpiry;
        long longValue = expiry == null ? 0L : expiry.longValue();
        long margin = 600000;
        // Example: with now at 1,000,000, expiry at 1,500,000 and last activity at 300,000,
        // 1,600,000 is not below 1,500,000 and 900,000 is below 1,000,000, so the method returns
        // true; a null expiry read as 0 passes the first test. The current time is read separately
        // for each test.
        if (currentTimeMillis + margin < longValue || lastActivityTime + margin >= System.currentTimeMillis()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isArchived() {
        return signedIn;
    }

    @Override
    public boolean isConnected() {
        return online;
    }

    @Override
    public boolean isLocked(long attachId) {
        // The long is boxed to Long and contains compares by value, so any equal id in the list
        // matches.
        return attachIds.contains(attachId);
    }

    @Override
    public boolean isEmpty() {
        return notificationsOn;
    }

    @Override
    public boolean isOpen() {
        return pendingSync;
    }

    @Override
    public Long getSelectedGroupId() {
        return tokenExpiry;
    }

    @Override
    public long getCurrentUserId() {
        return userId;
    }

    @Override
    public long getLastPollId() {
        return lastPollId;
    }

    @Override
    public String getToken() {
        return accessToken;
    }

    @Override
    public String getLastError() {
        return refreshToken;
    }

    @Override
    public int getVersion() {
        return mode;
    }

    @Override
    public Long getSelectedId() {
        return lastMessageId;
    }

    @Override
    public List<Long> getAllIds() {
        // Returns the live list, so callers see later restoreMessage additions and can modify the
        // cache's own list.
        return readIds;
    }

    @Override
    public long getNextId() {
        return unreadCount;
    }

    @Override
    public List<Long> getPendingIds() {
        try {
            return pendingIds;
        } catch (Throwable unused) {
            return EmptyList.INSTANCE;
        }
    }

    @Override
    public byte[] getBlob(long attachId) {
        try {
            return attachmentBytes.get(attachId);
        } catch (Throwable unused) {
            return null;
        }
    }

    @Override
    public void setAuthenticated(boolean value) {
        signedIn = value;
    }

    @Override
    public void setMuted(boolean value) {
        online = value;
    }

    @Override
    public void setNotified(boolean value) {
        muted = value;
    }

    @Override
    public void setName(String value) {
        locale = value;
    }

    @Override
    public void setLastSync(long value) {
        lastActivityTime = value;
    }

    @Override
    public void setAccessTokenExpiry(Long value) {
        tokenExpiry = value;
    }

    @Override
    public void setUserId(long value) {
        userId = value;
    }

    @Override
    public void setVersion(int value) {
        mode = value;
    }

    @Override
    public void deleteGroup(long value) {
        lastPollId = value;
    }

    @Override
    public void deleteMessage(long value) {
        lastMessageId = value;
    }

    @Override
    public void pinMessage(long value) {
        unreadCount = value;
    }

    @Override
    public void setPendingSync(boolean value) {
        pendingSync = value;
    }

    @Override
    public void setReady(boolean value) {
        notificationsOn = value;
    }

    @Override
    public void unpinMessage(long id) {
        try {
            // A long argument cannot narrow to int, so this resolves to List.remove(Object) with a
            // boxed Long: it removes the first equal id, not the element at that index, and leaves
            // any other copies.
            pendingIds.remove(id);
        } catch (Throwable unused) {
        }
    }

    @Override
    public void reset() {
        // Only zeroes unreadCount, the value getNextId returns and pinMessage sets; nothing else
        // is cleared.
        unreadCount = 0L;
    }

    @Override
    public void removeBlob(long attachId) {
        try {
            attachmentBytes.remove(attachId);
        } catch (Throwable unused) {
        }
    }

    @Override
    public void setOffset(long messageId) {
        try {
            messageKeys.remove(messageId);
        } catch (Throwable unused) {
        }
    }

    @Override
    public void restoreMessage(long id) {
        try {
            readIds.add(id);
        } catch (Throwable unused) {
        }
    }

    @Override
    public void setPosition(long messageId) {
        synchronized (this) {
            try {
                // Locks this, like the synchronized message methods; removing an absent id does
                // nothing.
                messagesById.remove(messageId);
            } catch (Throwable unused) {
            }
        }
    }

    @Override
    public void updateTitle(long messageId, String title) {
        try {
            messageKeys.put(messageId, title);
        } catch (Throwable unused) {
        }
    }

    @Override
    public void markAllRead(long[] attachIds) {
        // ArraysKt.asList wraps the primitive array as a List<Long>; removeAll drops every
        // occurrence of each id, so [5, 7, 5] minus [5] leaves [7].
        this.attachIds.removeAll(ArraysKt.asList(attachIds));
    }

    @Override
    public void markRead(long id) {
        try {
            pendingIds.add(id);
        } catch (Throwable unused) {
        }
    }

    @Override
    public void registerAttachments(long[] attachIds) {
        // Appends without checking for duplicates; a single markAllRead still removes all copies.
        this.attachIds.addAll(ArraysKt.asList(attachIds));
    }

    @Override
    public void saveFile(long attachId, AttachmentType fileType, byte[] file) {
        try {
            // Replaces any earlier bytes for the same id; the array is stored as given, not
            // copied.
            attachmentBytes.put(attachId, file);
        } catch (Throwable unused) {
        }
    }

    @Override
    public synchronized void saveSession(boolean isPremium, String accessToken, String refreshToken, long expiration, String userEmail, long id, String userName, String firstName, String lastName) {
        // First call wins: the token pair, expiry, user id and signedIn are stored once, then the
        // flag blocks overwrites.
        if (!sessionStored) {
            signedIn = isPremium;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            tokenExpiry = expiration;
            userId = id;
            sessionStored = true;
        }
    }

    @Override
    public synchronized void insertMessage(Message message) {
        try {
            // A second message with the same id replaces the first; a null message throws inside
            // the try and nothing is stored.
            messagesById.put(message.getId(), message);
        } catch (Throwable unused) {
        }
    }

    @Override
    public synchronized Message findMessage(long messageId) {
        try {
            return messagesById.get(messageId);
        } catch (Throwable unused) {
            return null;
        }
    }

    @Override
    public synchronized void clearAll() {
        // Drops only messages whose isAnnouncement is true; titles, attachment bytes and session
        // fields stay.
        removeMatching(AnnouncementFilter.INSTANCE);
    }

    @Override
    public synchronized void archiveMessage(long ticketId) {
        // A new TicketFilter per call captures the ticket id to match.
        removeMatching(new TicketFilter(ticketId));
    }

    @Override
    public synchronized List<Message> filterMessages(Function1<? super Message, Boolean> predicate) {
        List<Message> arrayList;
        try {
            arrayList = new ArrayList<>();
            // LongSparseArray keeps its keys sorted, so matches come back in ascending id order.
            Iterator<Message> iterator = LongSparseArrayKt.valueIterator(this.messagesById);
            while (iterator.hasNext()) {
                Message message = iterator.next();
                if (predicate.invoke(message).booleanValue()) {
                    arrayList.add(message);
                }
            }
        } catch (Throwable unused) {
            // Any throw, including one from the predicate, discards partial matches and returns
            // Kotlin's immutable empty list.
            arrayList = EmptyList.INSTANCE;
        }
        return arrayList;
    }

    @Override
    public void close() {
        try {
            // Clearing before replacing also empties the old map for anything still referring to
            // it.
            attachmentBytes.clear();
            attachmentBytes = new HashMap<>();
        } catch (Throwable unused) {
        }
        synchronized (this) {
            try {
                // Runs under this object's monitor; attachmentBytes and messageKeys are cleared
                // without it.
                messagesById.clear();
            } catch (Throwable unused) {
            }
        }
        try {
            messageKeys.clear();
        } catch (Throwable unused) {
        }
    }

    @Override
    public void setRefreshToken(String value) {
        refreshToken = value;
    }

    // Resets the decryption state of every matching message and drops it from the cache.
    public final void removeMatching(Function1<? super Message, Boolean> predicate) {
        // Locks the array rather than this: clearAll and archiveMessage hold both monitors here,
        // but a direct call shares no lock with insertMessage or findMessage.
        synchronized (this.messagesById) {
            try {
                for (int i = 0; i < messagesById.size(); i++) {
                    long keyAt = messagesById.keyAt(i);
                    Object value = messagesById.get(keyAt);
                    // A throw from the predicate or a message accessor ends the pass; removals
                    // already made stay.
                    if (predicate.invoke((Message) value).booleanValue()) {
                        // The Message object itself is reset, so any holder of it, such as a list
                        // from filterMessages, sees the change.
                        messagesById.get(keyAt).setParsedMentions(null);
                        messagesById.get(keyAt).setDecryptionMessageStatus(0);
                        // removeAt(i) moves the later entries down one index, so i-- makes the
                        // next pass look at index i again: with keys [1, 2, 3] and matches on 1
                        // and 2, key 2 is checked at index 0 after key 1 goes.
                        messagesById.removeAt(i);
                        i--;
                    }
                }
            } catch (Throwable unused) {
            }
        }
    }
}
