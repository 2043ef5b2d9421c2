/*
 * Read-only view of an item's id, numeric item type and file type string.
 */
package app.core.model;

public interface FileMeta {
    public long getId();

    public int getTypeItem();

    public String getFileType();
}
