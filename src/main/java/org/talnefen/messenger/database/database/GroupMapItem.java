package org.talnefen.messenger.database.database;

/**
 * One entry of the server's group map: a group id and the time of that group's last change, so
 * that only groups changed since the last load are fetched again.
 */
public class GroupMapItem {

    public long id;
    public long lastUpdate;

    public GroupMapItem() {
    }

    public GroupMapItem(long id, long lastUpdate) {
        this.id = id;
        this.lastUpdate = lastUpdate;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
