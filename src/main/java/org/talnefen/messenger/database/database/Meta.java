/*
 * Holds one ticket's summary, made up of ids, status, tab, timestamps and message and author ids,
 * along with Message and Contact objects loaded lazily through the MessageRepository and
 * DatabaseService that Koin resolves. Each status code maps to an extraction priority. Status and
 * tab together decide whether the ticket belongs to the incoming list, the outgoing list, or
 * neither when it is delayed. A hasChanges flag starts true and is set by many setters when a
 * value actually changes; callers clear it with markHasNoChanges. When built through the empty
 * constructor, as Gson can do, extractPriority and extractTab stay at -1.
 */
package org.talnefen.messenger.database.database;

import androidx.annotation.Nullable;

import org.koin.java.KoinJavaComponent;
import app.chat.listener.EmptyChatObserver;
import app.ticket.TicketSummary;
import app.data.repository.MessageRepository;
import app.settings2.AppSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

/**
 * Implements TicketSummary, whose members overridden here are getLastUpdate, getTab and getStatus.
 */
public class Meta implements TicketSummary
{
    /**
     * Equals the priority resolveExtractPriority returns for a status that has no entry in the
     * map.
     */
    public static final int EXTRACT_PRIORITY_RESET = 0;
    /**
     * Equals the priority mapped to statuses 5 and 6, the two that isDelayed tests.
     */
    public static final int EXTRACT_PRIORITY_DELAY = 60;

    /**
     * INCOMING and OUTGOING are the only values resolveExtractTab stores in extractTab.
     */
    public static final int INCOMING = 0;
    public static final int OUTGOING = 1;

    // extraction priority for each ticket status
    private static Map<Integer, Integer> mapStatusToPriority = new HashMap<Integer, Integer>();

    static {
        // Keys -2 and -3 are the statuses tested by isDraft and isUndelivered. Statuses missing
        // from the map, such as -1 tested by isDeleted, resolve to priority 0.
        mapStatusToPriority.put(-2, 10);
        mapStatusToPriority.put(-3, 20);

        // Statuses 2 and 1, tested by isFailed and isSuccess, share priority 30, and status 0,
        // tested by isImplementing, gets 40.
        mapStatusToPriority.put(2, 30);
        mapStatusToPriority.put(1, 30);
        mapStatusToPriority.put(0, 40);

        // Statuses 4 and 3 are the two archived states.
        mapStatusToPriority.put(4, 50);
        mapStatusToPriority.put(3, 50);

        // Statuses 5 and 6 are the delayed states.
        mapStatusToPriority.put(5, 60);
        mapStatusToPriority.put(6, 60);
    }


    /**
     * Gson reads id, statusId and delay from the keys ticket_id, status and ticketDelay; the other
     * fields use their own names.
     */
    @SerializedName("ticket_id")      public long id;
                                public long fakeId;
                                public long groupId;
                                public long lastUpdate;
    @SerializedName("status")         public  int statusId;
    @SerializedName("ticketDelay")    public  long delay;
                                public long createTimestamp;
                                public long closeTimestamp;
                                public int isReading;
                                public boolean explainRequired;
                                public boolean isSecret;
                                public long authorId;
                                public long senderId;
                                public long firstMessageId;
                                public long lastMessageId;
                                /**
                                 * isLiveChat treats type 2 as live chat, while the Ticket
                                 * constructor stores 1 for secret tickets and 0 otherwise.
                                 */
                                public int type;
                                /**
                                 * A tab of -1 makes checkMetaTabIsIncoming compare senderId with
                                 * the signed-in user; 0 means incoming and any other value means
                                 * not incoming.
                                 */
                                public int tab;
                                public long alarmDate;



    /**
     * Both stay -1 on the empty-constructor path until something resolves them.
     */
    public int extractPriority = -1;
    public int extractTab = -1;
    public long lastMessageRead;

    /**
     * Starts true, so every newly built or copied instance counts as changed until
     * markHasNoChanges is called.
     */
    private boolean hasChanges = true;


    public Meta(long id, long fakeId, long groupId,
                long lastUpdate, int statusId, long delay,
                long create, long close,
                int isReading, boolean explainRequired, boolean isSecret,
                long authorId, long senderId,
                long firstId, long lastId, int type, int tab, long alarmDate)
    {
        this.id = id;
        this.fakeId = fakeId;
        this.groupId = groupId;

        this.lastUpdate = lastUpdate;
        this.statusId = statusId;
        this.delay = delay;

        this.createTimestamp = create;
        this.closeTimestamp = close;
        this.isReading = isReading;
        this.explainRequired = explainRequired;
        this.isSecret = isSecret;

        this.authorId = authorId;
        this.senderId = senderId;
        this.firstMessageId = firstId;
        this.lastMessageId = lastId;

        this.type = type;
        this.tab = tab;

        // Both lines must stay after statusId, tab and senderId are assigned, because the
        // resolvers read those fields. Resolving the tab may fetch AppSettings from Koin when tab
        // is -1, so Koin must already be running.
        this.extractPriority = resolveExtractPriority();
        this.extractTab = resolveExtractTab();

        this.alarmDate = alarmDate;
    }

    /**
     * Takes extractPriority and extractTab exactly as passed without recomputing them, so stored
     * values are kept even when they differ from what status and tab would give.
     */
    public Meta(long id, long fakeId, long groupId,
                long lastUpdate, int statusId, long delay,
                long createTimestamp, long closeTimestamp,
                int isReading, boolean explainRequired, boolean isSecret,
                long authorId, long senderId,
                long firstMessageId, long lastMessageId, int type, long lastMessageRead,
                int tab, int extractPriority, int extractTab, long alarmDate)
    {
        this.id = id;
        this.fakeId = fakeId;
        this.groupId = groupId;

        this.lastUpdate = lastUpdate;
        this.statusId = statusId;
        this.delay = delay;

        this.createTimestamp = createTimestamp;
        this.closeTimestamp = closeTimestamp;
        this.isReading = isReading;
        this.explainRequired = explainRequired;
        this.isSecret = isSecret;

        this.authorId = authorId;
        this.senderId = senderId;
        this.firstMessageId = firstMessageId;
        this.lastMessageId = lastMessageId;

        this.type = type;
        this.lastMessageRead = lastMessageRead;
        this.tab = tab;

        this.extractPriority = extractPriority;
        this.extractTab = extractTab;

        this.alarmDate = alarmDate;
    }

    /**
     * Builds a fresh summary from a Ticket with delay, closeTimestamp and isReading set to 0 and
     * explainRequired set to false. createTimestamp takes the ticket's last update, the given
     * message id fills both firstMessageId and lastMessageId, and type is 1 for secret tickets,
     * otherwise 0.
     */
    public Meta(Ticket ticket, long firstMessageId)
    {
        this(
                ticket.getId(), ticket.getFakeId(), ticket.getGroupId(),
                ticket.getLastUpdate(), ticket.getStatus(), 0,
                ticket.getLastUpdate(),0, 0, false,
                ticket.isSecret(),
                ticket.getOwnerId(), ticket.getSenderId(),
                firstMessageId, firstMessageId,
                ticket.isSecret() ? 1 : 0, ticket.tab, ticket.alarmDate
        );
    }

    /**
     * Copies the cached message, contact and observer references, so the copy shares those objects
     * with its source. hasChanges is not copied and starts true.
     */
    public Meta(Meta meta)
    {
        this.id = meta.id;
        this.fakeId = meta.fakeId;
        this.groupId = meta.groupId;

        this.lastUpdate = meta.lastUpdate;
        this.statusId = meta.statusId;
        this.delay = meta.delay;

        this.createTimestamp = meta.createTimestamp;
        this.closeTimestamp = meta.closeTimestamp;
        this.isReading = meta.isReading;
        this.explainRequired = meta.explainRequired;
        this.isSecret = meta.isSecret;

        this.authorId = meta.authorId;
        this.senderId = meta.senderId;

        this.firstMessageId = meta.firstMessageId;
        this.lastMessageId = meta.lastMessageId;
        this.firstMessage = meta.firstMessage;
        this.lastMessage = meta.lastMessage;
        this.author = meta.author;
        this.sender = meta.sender;
        this.search = meta.search;

        this.type = meta.type;
        this.lastMessageRead = meta.lastMessageRead;

        this.tab = meta.tab;

        this.extractPriority = meta.extractPriority;
        this.extractTab = meta.extractTab;

        metaUpdateObserver = meta.metaUpdateObserver;

        this.alarmDate = meta.alarmDate;
    }

    public Meta()
    {
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public boolean isUndelivered()
    {
        return statusId == -3;
    }

    /**
     * && binds tighter than ||, so a ticket is a draft at status -2, or at status -3 while id is
     * not positive. For example, status -3 with id 0 is a draft, but with id 42 it is not.
     */
    public boolean isDraft()
    {
        return statusId == -2 ||
                id <= 0 && isUndelivered();
    }
    public boolean isDeleted(){return statusId == -1;}
    public boolean isFailed() {
        return statusId == 2;
    }
    public boolean isImplementing() {
        return statusId == 0;
    }
    public boolean isSuccess() {
        return statusId == 1;
    }

    public boolean isArchived()
    {
        // True only for statuses 4 and 3.
        return isArchivedFailed() || isArchivedSuccess();
    }

    public boolean isArchivedFailed()
    {
        return statusId == 4;
    }

    public boolean isArchivedSuccess()
    {
        return statusId == 3;
    }

    public boolean isFinished() {
        // Only statuses 2 and 1 count here; the archived statuses 3 and 4 are checked separately.
        return statusId == 2 || statusId == 1;
    }

    public boolean isDelayed()
    {
        return statusId == 5 ||
                statusId == 6;
    }

    public boolean getIsSecret()
    {
        return isSecret;
    }

    public boolean isLiveChat()
    {
        return type == 2;
    }

    private void markHasChanges()
    {
        // Besides setting the flag, prints this instance's identity hash and id to standard output
        // on every change.
        System.out.println("METAS_LIFEDATA  now has changes:  " + System.identityHashCode(this) +
        "  : " + id + " --> ");
        hasChanges = true;
    }

    public int resolveExtractPriority()
    {
        // For example, statusId 2 yields 30, while statusId -1 has no entry and yields 0.
        return mapStatusToPriority.containsKey(statusId) ? mapStatusToPriority.get(statusId) : 0;
    }

    private int resolveExtractTab()
    {
        int extractTab;
        // A delayed ticket is not incoming, so it gets OUTGOING here even though isForOutgoing
        // returns false for it.
        if (isForIncoming()) {
            extractTab = INCOMING;
        } else {
            extractTab = OUTGOING;
        }
        return extractTab;
    }

    public void setTab(int tab)
    {
        // Flags a change only when the value differs, and does not recompute extractTab.
        if (this.tab != tab) {
            markHasChanges();
            this.tab = tab;
        }
    }

    public void setExtractPriority(int extractPriority)
    {
        this.extractPriority = resolveExtractPriority();
    }

    public void setExtractTab(int extractTab)
    {
        this.extractTab = resolveExtractTab();
    }

    public boolean getHasChanges()
    {
        return hasChanges;
    }

    public void markHasNoChanges()
    {
        hasChanges = false;
    }

    public boolean isForOutgoing()
    {
        // Delayed, archived and finished tickets are never outgoing; otherwise the result is the
        // negation of the tab check. For example, status 0 with tab 1 gives true.
        return isArchived() ||
                 isFinished() ||
                 isDelayed() ?
                    false :
                    !checkMetaTabIsIncoming();
    }

    public boolean isForIncoming()
    {
        // Delayed tickets are never incoming and archived or finished ones always are, while the
        // rest follow the tab check. Together with isForOutgoing, this puts a delayed ticket in
        // neither list and every other status in exactly one.
        return isDelayed() ?
                    false :
                    isArchived() ||
                    isFinished()||
                    checkMetaTabIsIncoming();
    }

    public boolean isLastMessageSendingFail()
    {
        // Both of these methods call getLastMessage twice, and each call may query the repository.
        // With no last message they return false.
        return getLastMessage() == null ? false : getLastMessage().isDeliveringFailed();
    }

    public boolean isLastMessageSendingProcess()
    {
        return getLastMessage() == null ? false :  getLastMessage().isSending();
    }

    public boolean isForDelayed()
    {

           // True for status -2, for status -3 with an id that is not positive, and for statuses 5
           // and 6.
           return  isDraft()  || isDelayed() ;

    }

    // without an assigned tab the ticket is incoming unless the sender is the signed-in user
    private boolean checkMetaTabIsIncoming()
    {
        // AppSettings is resolved from Koin on every call where tab is -1.
        return tab == -1 ? senderId != KoinJavaComponent.get(AppSettings.class).getUserId() : tab == 0;
    }

    //  >>> messages stuff >>>

    public Message firstMessage;

    public Message getFirstMessage()
    {



        // Only a null cache triggers a load, so a null result is retried on the next call, and a
        // later change to firstMessageId does not reload the cached message.
        if (firstMessage == null) {
            firstMessage = KoinJavaComponent.get(MessageRepository.class).getMessage(firstMessageId);
        }
        return firstMessage;
    }


    public Message lastMessage;

    public Message getLastMessage()
    {
        // Reloads whenever the cached message's id differs from lastMessageId, so changing
        // lastMessageId alone makes the next call fetch the new message.
        if (lastMessage == null || lastMessage.getId() != lastMessageId) {
            lastMessage = KoinJavaComponent.get(MessageRepository.class).getMessage(lastMessageId);
        }
        return lastMessage;
    }

    public void updateLastMessage(Message lastMessage)
    {
        // Each setter used here flags hasChanges only when its value differs. lastUpdate only
        // moves forward: with lastUpdate 1000 and a message timestamp of 900, it stays 1000. A
        // null message fails on this first line.
        setSenderId(lastMessage.getUserId());
        this.lastMessage = lastMessage;
        this.lastMessage.invalidate();
        setLastMessageId(lastMessage.getMessageId());
        setLastUpdate(Math.max(getLastUpdate(), lastMessage.getTimestamp()));
        notifyUpdates();
    }

    ////////////////////////////////////// updates

    private void notifyUpdates()
    {
    }

    //  <<< messages stuff <<<

    //  >>> users stuff >>>

    public Contact author;

    public Contact getAuthor()
    {
        // Cached after the first non-null lookup; a later change to authorId does not reload it.
        if (author == null) {
            author = KoinJavaComponent.get(DatabaseService.class).findContactById(authorId);
        }
        return author;
    }

    public Contact sender;

    public Contact getSender()
    {
        // Reloads the contact of the last message's user when nothing is cached, when the cached
        // contact's id differs from senderId, or when the last message changed. With no last
        // message, the previous sender, possibly null, is returned.
        if (sender == null || sender.getId() != senderId || getLastMessage() != null && getLastMessage().getId() != lastMessageId) {
            if (getLastMessage() != null) {
                sender = KoinJavaComponent.get(DatabaseService.class).findContactById(getLastMessage().getUserId());
                // Assigns the field directly instead of calling setSenderId, so hasChanges is not
                // set. If no contact is found, the message's user id is used.
                senderId = sender == null ? getLastMessage().getUserId() : sender.id;
            }
        }
        return sender;
    }

    public List<Contact> getUsers()
    {
        // Queried afresh on every call; nothing is cached.
        return KoinJavaComponent.get(DatabaseService.class).findNonDeletedTicketMembersByTicketId(id);
    }

    ////////////////////////////////////// updates

    public void setMetaUpdateObserver(EmptyChatObserver metaUpdateObserver)
    {
        this.metaUpdateObserver = metaUpdateObserver;
    }

    public EmptyChatObserver getMetaUpdateObserver()
    {
        return metaUpdateObserver;
    }

    //  <<< users stuff <<<

    @Override
    public boolean equals(@Nullable Object obj)
    {
        if (obj == null) return false;
        if (!(obj instanceof Meta)) return false;
        Meta meta = (Meta)obj;
        // Compares only id, lastUpdate, lastMessageId and statusId, so instances that differ only
        // in tab or sender are equal. hashCode hashes the same four fields to stay consistent with
        // this.
        return
            id == meta.id &&
            lastUpdate == meta.lastUpdate &&
            lastMessageId == meta.lastMessageId &&
            statusId == meta.statusId;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(id, lastUpdate, lastMessageId, statusId);
    }

    @Override
    public String toString()
    {
        // Reads the cached message and contact fields directly, so printing never triggers a
        // repository or database lookup.
        return "Meta{" +
                "id=" + id +
                ", fakeId=" + fakeId +
                ", groupId=" + groupId +
                ", lastUpdate=" + lastUpdate +
                ", statusId=" + statusId +
                ", delay=" + delay +
                ", createTimestamp=" + createTimestamp +
                ", isSecret=" + isSecret +
                ", authorId=" + authorId +
                ", senderId=" + senderId +
                ", firstMessageId=" + firstMessageId +
                ", lastMessageId=" + lastMessageId +
                ", firstMessage=" + firstMessage +
                ", lastMessage=" + lastMessage +
                ", author=" + author +
                ", sender=" + sender +
                ", type=" + type +
                ", tab=" + tab +
                ", extractTab=" + extractTab +
                ", extractPriority=" + extractPriority +
                '}';
    }


    //////////////////// getters setters

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        if (this.type != type) {
            markHasChanges();
            this.type = type;
        }
    }

    public int getStatusId()
    {
        return statusId;
    }

    public void setStatusId(int statusId)
    {
        if (this.statusId != statusId) {
            markHasChanges();
            // Only extractPriority is recomputed when the status changes.
            this.statusId = statusId;
            extractPriority = resolveExtractPriority();
        }
    }

    public void setStatus(int status)
    {
        setStatusId(status);
    }

    public long getFakeId()
    {
        return fakeId;
    }

    public void setFakeId(long fakeId)
    {
        // Unlike setters such as setStatusId, the setters for fakeId and groupId do not set
        // hasChanges.
        this.fakeId = fakeId;
    }

    public long getGroupId()
    {
        return groupId;
    }

    public void setGroupId(long groupId)
    {
        this.groupId = groupId;
    }


    @Override
    public long getLastUpdate()
    {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate)
    {
        if (this.lastUpdate != lastUpdate) {
            markHasChanges();
            this.lastUpdate = lastUpdate;
        }
    }

    public long getDelay()
    {
        return delay;
    }

    public void setDelay(long delay)
    {
        if (this.delay != delay) {
            markHasChanges();
            this.delay = delay;
        }
    }

    public long getAuthorId()
    {
        return authorId;
    }

    public void setAuthorId(long authorId)
    {
        if (this.authorId != authorId) {
            markHasChanges();
            this.authorId = authorId;
        }
    }

    public long getSenderId()
    {
        return senderId;
    }

    public void setSenderId(long senderId)
    {
        if (this.senderId != senderId) {
            markHasChanges();
            this.senderId = senderId;
        }
    }

    public long getFirstMessageId()
    {
        return firstMessageId;
    }

    public void setFirstMessageId(long firstMessageId)
    {
        if (this.firstMessageId != firstMessageId) {
            markHasChanges();
            this.firstMessageId = firstMessageId;
        }
    }

    public long getLastMessageId()
    {
        return lastMessageId;
    }

    public void setLastMessageId(long lastMessageId)
    {
        if (this.lastMessageId != lastMessageId) {
            markHasChanges();
            this.lastMessageId = lastMessageId;
        }
    }

    public boolean isSearch()
    {
        return search;
    }

    public void setSearch(boolean search)
    {
        // Changing search does not set hasChanges.
        this.search = search;
    }

    public boolean search;

    @Override
    public int getTab()
    {
        return tab;
    }

    public int getExtractTab()
    {
        return extractTab;
    }

    @Override
    public int getStatus()
    {
        return getStatusId();
    }

    public int getExtractPriority()
    {
        return extractPriority;
    }

    public long getLastMessageRead()
    {
        return lastMessageRead;
    }

    public void setLastMessageRead(long lastMessageRead)
    {
        // Assigns directly without setting hasChanges.
        this.lastMessageRead = lastMessageRead;
    }

    /**
     * The copy constructor shares this observer by reference with the copy.
     */
    public EmptyChatObserver metaUpdateObserver;

    public int getIsReading() {

        return isReading;
    }

    public void setIsReading(int isReading) {

       // The setters for isReading, createTimestamp, explainRequired and isSecret assign directly
       // and do not set hasChanges, while setCloseTimestamp and setAlarmDate flag a change
       // whenever the value differs.
       this.isReading = isReading;
    }

    public long getCreateTimestamp()
    {
        return createTimestamp;
    }

    public void setCreateTimestamp(long setCreateTimestamp) {

        this.createTimestamp = setCreateTimestamp;
    }

    public long getCloseTimestamp()
    {
        return closeTimestamp;
    }

    public void setCloseTimestamp(long setCloseTimestamp) {

        if (this.closeTimestamp != setCloseTimestamp){
            markHasChanges();
            this.closeTimestamp = setCloseTimestamp;
        }
    }
    public boolean getExplainRequired() {
        return explainRequired;
    }

    public void setExplainRequired(boolean setExplainRequired)
    {

       this.explainRequired = setExplainRequired;
    }

    public void setIsSecret(boolean setIsSecret)
    {


       this.isSecret = setIsSecret;
    }
    public long getAlarmDate()
    {
        return alarmDate;
    }
    public void setAlarmDate(long alarmDate)
    {
        if (this.alarmDate != alarmDate) {
            markHasChanges();
            this.alarmDate = alarmDate;
        }
    }
}
