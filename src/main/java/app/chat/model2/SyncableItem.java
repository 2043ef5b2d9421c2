/*
 * Item exposing a long id and a sync string.
 */
package app.chat.model2;

public interface SyncableItem {

    long getId();

    String getSyncString();
}
