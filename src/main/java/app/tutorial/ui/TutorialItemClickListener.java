/*
 * Routes a tap on a tutorial card: the card at adapter position 3 runs the adapter's finish
 * action, and any other card runs the next-slide action with its own position.
 */
package app.tutorial.ui;

import android.view.View;

public final class TutorialItemClickListener implements View.OnClickListener {
    public final TutorialAdapter.TutorialViewHolder holder;
    public final TutorialAdapter adapter;

    @Override
    public final void onClick(View view) {
        if (holder.getAdapterPosition() == 3) {
            adapter.finishLastSlideAction.invoke();
        } else {
            // The position is read at click time, so it reflects where the holder currently sits.
            adapter.nextSlideAction.invoke(holder.getAdapterPosition());
        }
    }

    public TutorialItemClickListener(TutorialAdapter.TutorialViewHolder holder, TutorialAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }
}
