/*
 * Joins per-row transfer hooks with row lookup and an attachment-match test.
 */
package app.ui.click;

import androidx.recyclerview.widget.RecyclerView;

public interface EventfulAdapter<T extends RecyclerView.ViewHolder> extends EventCallbacks<T>, ItemProvider {
    boolean matchesAttachment(int itemId, long attachmentId);
}
