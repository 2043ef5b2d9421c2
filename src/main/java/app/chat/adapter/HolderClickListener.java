/*
 * Turns a click on a chat row into a report of the holder's current adapter position to the
 * adapter's item click listener, if one is set, and then asks the adapter to refresh its items.
 */
package app.chat.adapter;

import android.view.View;

import app.search.holder.BaseTicketHolder;

/**
 * Обработчик нажатий по View элементам чата
 */
public final class HolderClickListener implements View.OnClickListener {

    /**
     * Адаптер чата
     */
    public final BaseListAdapter owner;

    /**
     * Holder, связанный с View
     */
    public final BaseTicketHolder<?> holder;

    public HolderClickListener(BaseListAdapter owner, BaseTicketHolder<?> holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        HolderClickListener.invoke(owner, holder, view);
    }

    private static void invoke(BaseListAdapter owner, BaseTicketHolder<?> holder, View view) {
        ItemClickListener itemClickListener = owner.itemClickListener;
        if (itemClickListener != null) {
            // The position is read at click time, so it reflects any moves made since the listener
            // was attached.
            itemClickListener.onItemClicked(holder.getAdapterPosition());
        }
        // This runs even when no item click listener is set.
        owner.refreshItems();
    }

}
