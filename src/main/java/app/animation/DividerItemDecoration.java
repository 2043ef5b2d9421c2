/*
 * Draws a drawable divider between the items of a RecyclerView that uses a LinearLayoutManager.
 * getItemOffsets reserves the divider's width or height before every item except the one at
 * adapter position 0, and it records the list orientation in a field. onDraw reads that field and
 * paints the divider just past the right or bottom edge of each visible child except the last. The
 * two therefore agree only after offsets have been computed at least once.
 */
package app.animation;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public Drawable divider;
    /**
     * Holds 0 until getItemOffsets first runs. LinearLayoutManager.HORIZONTAL is 0, so onDraw
     * treats the list as horizontal until then.
     */
    public int orientation;

    public DividerItemDecoration(Drawable divider, Activity activity) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Position 0 gets no offset, so divider space sits only between items and never before the
        // first one.
        if (position == 0) {
            return;
        }
        // The cast assumes a LinearLayoutManager; any other layout manager throws
        // ClassCastException here. The orientation is stored for onDraw to use.
        orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();

        if (orientation == LinearLayoutManager.HORIZONTAL) { // default horizontally
            outRect.left = divider.getIntrinsicWidth();
        } else if (orientation == LinearLayoutManager.VERTICAL) { // vertically
            outRect.top = divider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {

            // A horizontal list gets vertical dividers that span the parent's padded height.
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();

            int childCount = parent.getChildCount();
            // Stopping at childCount - 1 skips the last visible child, so with zero or one child
            // nothing is drawn.
            for (int i = 0; i < childCount - 1; ++i) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // For example, a child whose right edge is 300, with a right margin of 8 and a
                // divider 2 wide, gets a divider from 308 to 310.
                int left = child.getRight() + params.rightMargin;
                int right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);

                divider.draw(canvas);
            }

        } else if (orientation == LinearLayoutManager.VERTICAL) {

            // A vertical list gets horizontal dividers that span the parent's padded width.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount - 1; ++i) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts below the child's bottom margin, which matches the top offset
                // reserved for the next item.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);

                divider.draw(canvas);
            }
        }
    }
}
