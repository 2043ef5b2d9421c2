/*
 * On the UI thread, swaps the adapter's item list for a copy of the new items and resets the
 * search and inserting flags. It then posts a SearchInsertTask, which sees searchInserted as false
 * and puts the search row back at index 0.
 */
package app.chat.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.async.UiThreads;

public final class ReplaceListTask extends Lambda implements Function1 {
    public final BaseListAdapter adapter;
    public final List newItems;

    public ReplaceListTask(BaseListAdapter adapter, List items) {
        super(1);
        this.adapter = adapter;
        this.newItems = items;
    }

    @Override
    public Object invoke(Object o) {
        Intrinsics.checkNotNullParameter((Context) o, "$this$runOnUiThread");
        List items = adapter.items;
        // The lock is taken on the list object held before the swap, not on the new one.
        synchronized (items) {
            adapter.searchInserted = false;
            adapter.inserting = false;
            // Copying keeps later changes to the caller's list from reaching the adapter.
            adapter.items = new ArrayList(this.newItems);
            BaseListAdapter baseListAdapter = adapter;
            synchronized (baseListAdapter) {
                UiThreads.runOnUiThread(baseListAdapter.context, new SearchInsertTask(baseListAdapter));
            }
        }
        return Unit.INSTANCE;
    }
}
