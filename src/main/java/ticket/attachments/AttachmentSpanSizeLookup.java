/*
 * Tells the four-column attachment grid how many columns each position takes, reading each item's
 * type from the adapter's list.
 */
package ticket.attachments;

import androidx.recyclerview.widget.GridLayoutManager;

import app.ticket.pager.AttachmentAdapter;

public final class AttachmentSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final AttachmentAdapter adapter;

    public AttachmentSpanSizeLookup(AttachmentAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * A header takes 4, which matches the grid's four spans; every other item takes one cell.
     */
    @Override
    public int getSpanSize(int position) {
        // Date headers (type 200) span the whole row.
        return this.adapter.attachments.get(position).getTypeItem() == 200 ? 4 : 1;
    }
}
