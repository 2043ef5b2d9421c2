/*
 * Holds one ticket's fields in memory and serves them through TicketSummary and SyncableItem. The
 * fields are public and mutable, so callers may set them directly or through the setters, which do
 * no checks. The lastUpdate and updateDate accessor pairs both read and write the single
 * updateDate field. The archived and secret tests are derived from the status and type codes.
 */
package org.talnefen.messenger.database.database;

import app.chat.model2.SyncableItem;
import app.ticket.TicketSummary;

public class Ticket implements TicketSummary, SyncableItem {
    public long id;
    public long fakeId;
    public long groupId;
    public long ownerId;
    public int status;
    public int type;
    public long updateDate;
    public long senderId;
    public String key;
    public String syncString;
    public boolean userTimestampFound;
    /**
     * The short constructor sets -1 here, while the empty constructor leaves 0.
     */
    public int tab;
    public long delay;
    public long alarmDate;

    /**
     * Leaves every field at the Java default of 0, false or null, including tab 0 rather than the
     * -1 the short constructor uses.
     */
    public Ticket() {
    }

    /**
     * In this parameter list key comes before senderId, unlike the field order, so positional
     * callers must follow this list.
     */
    public Ticket(long id, long fakeId, long groupId, long ownerId, int status, int type, long updateDate, String key, long senderId, String syncString, long delay, boolean userTimestampFound, int tab, long alarmDate) {
        this.id = id;
        this.fakeId = fakeId;
        this.groupId = groupId;
        this.ownerId = ownerId;
        this.status = status;
        this.type = type;
        this.updateDate = updateDate;
        this.key = key;
        this.senderId = senderId;
        this.syncString = syncString;
        this.delay = delay;
        this.userTimestampFound = userTimestampFound;
        this.tab = tab;
        this.alarmDate = alarmDate;
    }
    /**
     * Fills the remaining fields with syncString null, delay 0, userTimestampFound false, tab -1
     * and alarmDate 0.
     */
    public Ticket(long id, long fakeId, long groupId, long ownerId, int status, int type, long updateDate, String key, long senderId) {
        this(id, fakeId, groupId, ownerId, status, type, updateDate, key, senderId, null, 0, false, -1, 0);
    }

    public long getAlarmDate() {
        return alarmDate;
    }

    public long getDelay() {
        return delay;
    }

    public long getFakeId() {
        return fakeId;
    }

    public long getGroupId() {
        return groupId;
    }

    @Override
    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the same value as getUpdateDate; both read updateDate.
     */
    @Override
    public long getLastUpdate() {
        return updateDate;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public long getSenderId() {
        return senderId;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getSyncString() {
        return syncString;
    }

    @Override
    public int getTab() {
        return tab;
    }

    public int getType() {
        return type;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public boolean getUserTimestampFound() {
        return userTimestampFound;
    }

    /**
     * True only for status 3 or 4, through the two tests below. Any other status, including the 0
     * left by the empty constructor, is not archived.
     */
    public boolean isArchived() {
        return isArchivedFailed() || isArchivedSuccess();
    }

    public boolean isArchivedFailed() {
        return status == 4;
    }

    public boolean isArchivedSuccess() {
        return status == 3;
    }

    /**
     * Only type 1 counts; any other type value returns false.
     */
    public boolean isSecret() {
        return type == 1;
    }

    public void setAlarmDate(long alarmDate) {
        this.alarmDate = alarmDate;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setFakeId(long fakeId) {
        this.fakeId = fakeId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Writes updateDate, the same field setUpdateDate writes, so whichever is called last wins.
     */
    public void setLastUpdate(long lastUpdate) {
        this.updateDate = lastUpdate;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSyncString(String syncString) {
        this.syncString = syncString;
    }

    public void setTab(int newTab) {
        tab = newTab;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public void setUserTimestampFound(boolean userTimestampFound) {
        this.userTimestampFound = userTimestampFound;
    }

    /**
     * syncString is printed in quotes; key, delay and alarmDate are not printed.
     */
    @Override
    public String toString() {
        return "Ticket{" +
                "id=" + id +
                ", fakeId=" + fakeId +
                ", groupId=" + groupId +
                ", ownerId=" + ownerId +
                ", status=" + status +
                ", type=" + type +
                ", updateDate=" + updateDate +
                ", senderId=" + senderId +
                ", syncString='" + syncString + '\'' +
                ", userTimestampFound=" + userTimestampFound +
                ", tab=" + tab +
                "??" +
                '}';
    }
}
