/*
 * DiffUtil callback that compares two contact lists. Two rows are the same item when their ids
 * match, and they are unchanged when the contacts are equal by equals. A contact that keeps its id
 * but is no longer equal therefore counts as changed, not as a removal plus an insertion.
 */
package app.group.util;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;

import kotlin.jvm.internal.Intrinsics;

public final class ContactDiffCallback extends DiffUtil.Callback {
    public final List<Contact> newItems;
    public final List<Contact> oldItems;

    public ContactDiffCallback(List<Contact> oldList, List<Contact> newList) {
        Intrinsics.checkNotNullParameter(oldList, "oldList");
        Intrinsics.checkNotNullParameter(newList, "newList");
        this.oldItems = oldList;
        this.newItems = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // areEqual treats two nulls as equal, and a null against a value as different.
        return Intrinsics.areEqual(this.oldItems.get(oldItemPosition), this.newItems.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return this.oldItems.get(oldItemPosition).getId() == this.newItems.get(newItemPosition).getId();
    }

    @Override
    public int getNewListSize() {
        return this.newItems.size();
    }

    @Override
    public int getOldListSize() {
        return this.oldItems.size();
    }
}
