/*
 * Exposes the adapter's list view, item count and each position's id.
 */
package app.ui.click;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemProvider {

    RecyclerView getRecyclerView();

    int getItemCount();

    long getItemId(int i);
}
