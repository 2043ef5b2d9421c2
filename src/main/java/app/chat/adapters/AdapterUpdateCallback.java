/*
 * Forwards DiffUtil updates to a RecyclerView adapter, and after each structural notification also
 * marks the touched rows, and sometimes their neighbors, as changed so they are rebound.
 */
package app.chat.adapters;

import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

public final class AdapterUpdateCallback implements ListUpdateCallback {
	public final RecyclerView.Adapter<?> adapter;
	/**
	 * Given the position of the row just before an insert, says whether that row must also be
	 * rebound.
	 */
	public final Function1<Integer, Boolean> hasChangesCheck;

	public AdapterUpdateCallback(RecyclerView.Adapter<?> adapter, Function1<? super Integer, Boolean> hasChangesCheck) {
		this.adapter = adapter;
		this.hasChangesCheck = (Function1<Integer, Boolean>) hasChangesCheck;
	}

	@Override // androidx.recyclerview.widget.ListUpdateCallback
	public void onChanged(int position, int count, Object payload) {
		this.adapter.notifyItemRangeChanged(position, count, payload);
	}

	@Override // androidx.recyclerview.widget.ListUpdateCallback
	public void onInserted(int position, int count) {
		this.adapter.notifyItemRangeInserted(position, count);
		if (position > 0) {
			// Asked only when a row precedes the insert; e.g. inserting 2 rows at 5 asks about row
			// 4 and, if true, rebinds rows 4 and 5.
			if (this.hasChangesCheck.invoke(Integer.valueOf(position - 1)).booleanValue()) {
				this.adapter.notifyItemRangeChanged(position - 1, count);
			}
		}
		this.adapter.notifyItemRangeChanged(position, count);
	}

	@Override // androidx.recyclerview.widget.ListUpdateCallback
	public void onMoved(int fromPosition, int toPosition) {
		this.adapter.notifyItemMoved(fromPosition, toPosition);
		this.adapter.notifyItemRangeChanged(fromPosition, 1);
		this.adapter.notifyItemRangeChanged(toPosition, 1);
	}

	@Override // androidx.recyclerview.widget.ListUpdateCallback
	public void onRemoved(int position, int count) {
		this.adapter.notifyItemRangeRemoved(position, count);
		// Rows that slid up into the gap are rebound: removing 2 at 3 rebinds what were rows 5 and
		// 6.
		this.adapter.notifyItemRangeChanged(position, count);
	}
}
