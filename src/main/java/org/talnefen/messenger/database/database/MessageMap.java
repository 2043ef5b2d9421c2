/*
 * Links a message id to its creation time and its ticket. Jackson fills id and createTimestamp
 * from the JSON keys mi and cd and skips unknown keys. ticketId is excluded from JSON, so the
 * caller must set it before storing the object through MessageMapDao.
 */
package org.talnefen.messenger.database.database;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageMap {

    @JsonProperty("mi")
    public long id;
    @JsonProperty("cd")
    public long createTimestamp;

    @JsonIgnore
    public long ticketId;

    public MessageMap() {
    }

    public MessageMap(long id, long ticketId, long createTimestamp) {
        this.id = id;
        this.ticketId = ticketId;
        this.createTimestamp = createTimestamp;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public long getId() {
        return id;
    }

    public long getTicketId() {
        return ticketId;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTicketId(long ticketId) {
        this.ticketId = ticketId;
    }
}
