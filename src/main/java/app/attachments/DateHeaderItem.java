/*
 * Header row placed in the document list ahead of a month's attachments; it carries one timestamp
 * from that month and the number of attachments in the group.
 */
package app.attachments;

import app.core.model.FileMeta;

public final class DateHeaderItem implements FileMeta {
    public final long timestamp;
    public final int itemCount;
    public final long itemId;

    public DateHeaderItem(long timestamp, int itemCount) {
        this.timestamp = timestamp;
        this.itemCount = itemCount;
        // The negated timestamp becomes the row id, so a timestamp of 1000 gives id -1000.
        itemId = -timestamp;
    }


    @Override
    public long getId() {
        return itemId;
    }

    @Override
    public int getTypeItem() {
        return 200;
    }

    @Override
    public String getFileType() {
        return null;
    }
}
