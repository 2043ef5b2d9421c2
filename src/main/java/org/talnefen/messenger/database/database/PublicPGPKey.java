package org.talnefen.messenger.database.database;

/**
 * A user's published OpenPGP public key (armored), stored under the user id.
 */
public class PublicPGPKey {

    public long id;
    public String key;

    public PublicPGPKey() {
    }

    public PublicPGPKey(long id, String key) {
        this.id = id;
        this.key = key;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
