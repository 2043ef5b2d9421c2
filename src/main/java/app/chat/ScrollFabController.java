/*
 * Shows and hides a floating button over the chat list in response to scrolling. onScrolled adds
 * each vertical delta to scrollOffset and shows the button once the offset falls below the
 * negative threshold. Otherwise it hides the button: at once when the list is at its end, or with
 * the hide animation elsewhere. The animating flag links hide and animateIn: hide runs only while
 * the flag is false and sets it, and animateIn runs only while it is true and clears it. Both
 * animations must be assigned before a path that plays them, or an uninitialized-property
 * exception is thrown.
 */
package app.chat;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.adapters.ChatAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class ScrollFabController {
    public final View fab;
    public final ChatAdapter adapter;
    /**
     * Sum of the dy values since the last reset; it goes negative when scrolling toward the top.
     * It returns to 0 at the list's end, in scrollToTop and in resetUnread.
     */
    public int scrollOffset;
    /**
     * The button shows only once scrollOffset is below minus this value; at 0, any upward scroll
     * is enough.
     */
    public int scrollThreshold = 0;
    public boolean hiding;
    public Animation showAnimation;
    public Animation hideAnimation;
    /**
     * Set by hide and by the instant hide at the list's end; cleared by animateIn.
     */
    public boolean animating;
    /**
     * While this is true, onScrolled neither shows nor hides the button.
     */
    public boolean disabled = false;
    public ScrollSnapshot snapshot;
    public Handler handler;

    public ScrollFabController(View fab, ChatAdapter adapter) {
        Intrinsics.checkNotNullParameter(fab, "fab");
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        this.fab = fab;
        this.adapter = adapter;
        this.handler = new Handler();
    }



    /**
     * Returns the list's layout manager only when it is a LinearLayoutManager. With no list
     * attached, or with another kind of manager, it returns null.
     */
    public final LinearLayoutManager getLayoutManager() {
        RecyclerView recyclerView = this.adapter.recyclerView;
        RecyclerView.LayoutManager layoutManager;
        if(recyclerView == null) {
            layoutManager = null;
        } else {
            layoutManager = recyclerView.getLayoutManager();
        }

        return layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager)layoutManager : null;
    }

    @UiThread
    public final void hide() {
        if(!this.animating) {
            this.animating = true;
            View fabView = this.fab;
            Animation animation = this.hideAnimation;
            if(animation == null) {
                Intrinsics.throwUninitializedPropertyAccessException("animFabOut");
            }

            fabView.startAnimation(animation);
        }
    }
    /**
     * 0 is View.VISIBLE, so both INVISIBLE and GONE count as not shown.
     */
    public final boolean isShown() {
        return this.fab.getVisibility() == 0;
    }

    public final void show() {
        this.fab.setVisibility(0);
    }

    public final void onScrolled(RecyclerView recyclerView, int requiredDy) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        // canScrollVertically(1) is false when the list cannot move any further down, meaning its
        // end is on screen.
        boolean isLastCard = !recyclerView.canScrollVertically(1);
        if(isLastCard) {
            this.scrollOffset = 0;
            this.hiding = false;
        }

        this.scrollOffset = this.scrollOffset + requiredDy;
        // For example, with a threshold of 50, two deltas of -30 give -60, which is below -50, so
        // the button appears; a single -30 does not.
        if(this.scrollOffset < -this.scrollThreshold && !this.disabled) {
            if(!this.isShown()) {
                this.show();
                View fabView = this.fab;
                Animation animation = this.showAnimation;
                if(animation == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("animFabIn");
                }

                fabView.startAnimation(animation);
            }
        } else if(this.fab.getVisibility() != 8) {
            if(!this.disabled) {
                if(!this.hiding) {
                    // At the list's end the button is removed at once without an animation.
                    // animating is set so that a later animateIn can bring it back.
                    if(isLastCard) {
                        this.animating = true;
                        this.fab.setVisibility(8);
                    } else {
                        View fabView = this.fab;
                        Animation animation = this.hideAnimation;
                        if(animation == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("animFabOut");
                        }

                        fabView.startAnimation(animation);
                    }
                }
            }
        }
    }

    /**
     * Value pair of a last visible element and a scroll amount, compared by both fields. For
     * example, (3, 10) hashes to 3 * 31 + 10 = 103.
     */
    public static final class ScrollSnapshot {
        public final int lastVisibleElement;
        public final int currentScroll;

        public ScrollSnapshot(int lastVisibleElement, int currentScroll) {
            this.lastVisibleElement = lastVisibleElement;
            this.currentScroll = currentScroll;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ScrollSnapshot)) {
                return false;
            }
            ScrollSnapshot snapshot = (ScrollSnapshot) other;
            if (lastVisibleElement != snapshot.lastVisibleElement) {
                return false;
            }
            return currentScroll == snapshot.currentScroll;
        }

        @Override
        public int hashCode() {
            return lastVisibleElement * 31 + currentScroll;
        }

        @Override
        public String toString() {
            return "ScrollSnapshot(lastVisibleElement=" + this.lastVisibleElement + ", currentScroll=" + this.currentScroll + ')';
        }
    }

    /**
     * Jumps to position 0 with no offset, then scrolls the list by 1000 pixels in the positive
     * direction. It does nothing when there is no LinearLayoutManager.
     */
    @UiThread
    public final void scrollToTop() {
        LinearLayoutManager llm = this.getLayoutManager();
        if(llm != null) {
            this.scrollOffset = 0;
            llm.scrollToPositionWithOffset(0, 0);
            RecyclerView recyclerView = this.adapter.recyclerView;
            if(recyclerView != null) {
                recyclerView.scrollBy(0, 1000);
            }

        }
    }

    /**
     * Plays the show animation only after hide or the instant hide has set animating. Repeated
     * calls do nothing until the flag is set again.
     */
    @UiThread
    public final void animateIn() {
        if (!this.animating) {
            return;
        }

        this.animating = false;
        View fabView = fab;
        Animation animation = showAnimation;
        if (animation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("animFabIn");
            throw (RuntimeException)null;
        } else {
            fabView.startAnimation(animation);
        }
    }

    /** The button's unread state starts over: the scroll offset counts from 0 again. */
    public final void resetUnread() {
        this.scrollOffset = 0;
    }

}
