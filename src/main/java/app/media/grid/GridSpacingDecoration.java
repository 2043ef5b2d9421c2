/*
 * Spaces grid items so neighbours in a row sit spacing pixels apart with flush outer edges, and
 * rows after the first get spacing above. The column comes from adapter position modulo spanCount.
 * pendingOffset carries state between calls, so middle columns depend on which item was measured
 * just before.
 */
package app.media.grid;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public int spanCount;
    /**
     * Set by a first-column item and cleared by any other one, telling the next item that it
     * follows the first column.
     */
    public boolean pendingOffset = false;

    public GridSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // difference between the cell width and the item width once spacing is taken out
        int width = parent.getWidth() / spanCount - (int) ((parent.getWidth() - (float) spacing * (spanCount - 1)) / spanCount);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        if (position < spanCount) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }
        if (position % spanCount == 0) {
            outRect.left = 0;
            outRect.right = width;
            pendingOffset = true;
        } else if ((position + 1) % spanCount == 0) {
            pendingOffset = false;
            outRect.right = 0;
            outRect.left = width;
        } else if (pendingOffset) {
            pendingOffset = false;
            outRect.left = spacing - width;
            if ((position + 2) % spanCount == 0) {
                outRect.right = spacing - width;
            } else {
                outRect.right = spacing / 2;
            }
        } else {
            pendingOffset = false;
            if ((position + 2) % spanCount == 0) {
                outRect.left = spacing / 2;
                outRect.right = spacing - width;
            } else {
                outRect.right = outRect.left = spacing / 2;
            }
        }
        outRect.bottom = 0;
    }
}
