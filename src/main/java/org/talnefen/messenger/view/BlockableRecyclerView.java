/*
 * A RecyclerView whose scrolling can be switched off through the public scrollingEnabled flag.
 * While the flag is false it neither intercepts nor handles touches, and it reports a zero
 * vertical scroll range.
 */
package org.talnefen.messenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public final class BlockableRecyclerView extends RecyclerView {
    public boolean scrollingEnabled = true;

    public BlockableRecyclerView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public int computeVerticalScrollRange() {
        // A zero range while disabled shows no scrollbar; onTouchEvent stops the scrolling.
        return scrollingEnabled ? super.computeVerticalScrollRange() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false here leaves touches to the child views instead of starting a scroll.
        return scrollingEnabled ? super.onInterceptTouchEvent(e) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return scrollingEnabled ? super.onTouchEvent(e) : false;
    }

}
