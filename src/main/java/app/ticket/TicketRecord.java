/*
 * Ticket state read from and written to JSON under short keys, with unknown keys ignored and
 * loadState kept out. Its message maps load lazily: the first getMessages call that finds them
 * null queries the DatabaseService obtained through Koin.
 */
package app.ticket;

import androidx.annotation.NonNull;

import java.util.List;

import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.MessageMap;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TicketRecord implements TicketSummary {

    @JsonProperty("ti")
    public long ticketId;

    @JsonProperty("m")
    public List<MessageMap> messageMaps;

    /**
     * Excluded from JSON, so it is 0 after deserialisation.
     */
    @JsonIgnore
    public int loadState;

    @JsonProperty("lte")
    public long lastUpdate;

    @JsonProperty("s")
    public int status;

    @JsonProperty("tab")
    public int tab;

    /**
     * The no-argument constructor lets Jackson create the object before it fills the fields.
     */
    public TicketRecord() {
    }

    public TicketRecord(long ticketId, List<MessageMap> messageMaps, long lastUpdate, int status, int tab) {
        this.ticketId = ticketId;
        this.messageMaps = messageMaps;
        this.lastUpdate = lastUpdate;
        this.status = status;
        this.tab = tab;
    }

    // Loaded from the database on first access when not already set.
    public List<MessageMap> getMessages() {
        // Only null triggers the query, so an empty list counts as loaded and is not fetched
        // again. If the database returns null, every later call queries again.
        if (messageMaps == null) {
            DatabaseService databaseService = (DatabaseService) org.koin.java.KoinJavaComponent.get(DatabaseService.class);
            messageMaps = databaseService.findMessageMapByTicketId(ticketId);
        }
        return messageMaps;
    }


    @Override
    public long getLastUpdate() {
        return lastUpdate;
    }


    @Override
    public int getStatus() {
        return status;
    }


    @Override
    public int getTab() {
        return tab;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints only the ticket id and the last update.
        StringBuilder sb = new StringBuilder("[TMI id=");
        sb.append(ticketId);
        sb.append(", lmu=");
        sb.append(lastUpdate);
        sb.append("]");
        return sb.toString();
    }
}
