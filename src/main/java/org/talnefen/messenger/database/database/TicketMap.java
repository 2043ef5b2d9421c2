/*
 * Plain holder for one ticket-map record, with setters and getters for nine fields. The same
 * object is stored by TicketMapDao and turned to and from JSON. Gson and Jackson use different
 * names for id, Jackson skips the fields marked JsonIgnore, and all fields are persisted.
 * isDeleted derives its answer from status alone.
 */
package org.talnefen.messenger.database.database;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class TicketMap {
    /**
     * Gson reads and writes this as "ticket_id", Jackson as "ti".
     */
    @SerializedName("ticket_id")
    @JsonProperty("ti")
    private long id;
    /**
     * JsonIgnore keeps this out of Jackson output and input, but TicketMapDao still stores it in
     * GROUP_ID.
     */
    @JsonIgnore
    private long groupId;
    @JsonProperty("lte")
    private long lastUpdate;
    @JsonIgnore
    private long requestTimestamp;
    @JsonProperty("s")
    private int status;
    @JsonIgnore
    private boolean explainRequired;
    @JsonIgnore
    private int type;
    @JsonIgnore
    private long loadingStatus;
    @JsonProperty("tab")
    private long tab;

    public boolean getExplainRequired() {
        return this.explainRequired;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public long getId() {
        return this.id;
    }

    public long getLastUpdate() {
        return this.lastUpdate;
    }

    public long getLoadingStatus() {
        return this.loadingStatus;
    }

    public long getRequestTimestamp() {
        return this.requestTimestamp;
    }

    public int getStatus() {
        return this.status;
    }

    public long getTab() {
        return this.tab;
    }

    public int getType() {
        return this.type;
    }

    /**
     * True only for status exactly -1; for example, status 0 or 1 gives false.
     */
    public boolean isDeleted() {
        return this.status == -1;
    }

    public void setExplainRequired(boolean explainRequired) {
        this.explainRequired = explainRequired;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setLoadingStatus(long loadingStatus) {
        this.loadingStatus = loadingStatus;
    }

    public void setRequestTimestamp(long requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTab(long tab) {
        this.tab = tab;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Shows only id, groupId, status and tab. For example, id 5, groupId 2, status 1 and tab 3
        // give "TicketMap{id=5, groupId=2, status=1, tab=3}".
        StringBuilder sb = new StringBuilder("TicketMap{id=");
        sb.append(this.id);
        sb.append(", groupId=");
        sb.append(this.groupId);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", tab=");
        return sb.append(this.tab).append('}').toString();
    }

    /**
     * Leaves every number at 0 and explainRequired false, giving a deserializer an empty instance
     * to fill.
     */
    public TicketMap() {
    }

    /**
     * Sets requestTimestamp to 0 and type to 1, and leaves loadingStatus at its default of 0.
     */
    public TicketMap(long id, long groupId, long lastUpdate, int status, boolean explainRequired, long tab) {
        this.id = id;
        this.groupId = groupId;
        this.lastUpdate = lastUpdate;
        this.status = status;
        this.explainRequired = explainRequired;
        this.requestTimestamp = 0;
        this.type = 1;
        this.tab = tab;
    }

    /**
     * Takes all nine fields in table column order, which is the order TicketMapDao.readEntity
     * passes them.
     */
    public TicketMap(long id, long groupId, long lastUpdate, long requestTimestamp, int status, boolean explainRequired,
            int type, long loadingStatus, long tab) {
        this.id = id;
        this.groupId = groupId;
        this.lastUpdate = lastUpdate;
        this.requestTimestamp = requestTimestamp;
        this.status = status;
        this.explainRequired = explainRequired;
        this.type = type;
        this.loadingStatus = loadingStatus;
        this.tab = tab;
    }
}
