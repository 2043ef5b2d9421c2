/*
 * On the UI thread, removes the search meta from the adapter if it is found by id, posts a
 * SearchInsertTask to the UI thread, and then clears the inserting flag so InsertAtPositionTask
 * can insert again.
 */
package app.chat.adapter;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.async.UiThreads;

public final class ReloadTask extends Lambda implements Function1 {
    public final BaseListAdapter adapter;

    public ReloadTask(BaseListAdapter adapter) {
        super(1);
        this.adapter = adapter;
    }

    @Override
    public Object invoke(Object o) {
        Intrinsics.checkNotNullParameter((Context) o, "$this$runOnUiThread");
        try {
            int position = adapter.findPositionById(BaseListAdapter.searchMeta.getId());
            // A result of -1 skips the removal.
            if (position != -1) {
                adapter.removeItem(position);
            }
            BaseListAdapter baseListAdapter = adapter;
            synchronized (baseListAdapter) {
                UiThreads.runOnUiThread(baseListAdapter.context, new SearchInsertTask(baseListAdapter));
            }
            // This line is reached only if the steps before it did not throw; any throwable is
            // swallowed.
            adapter.inserting = false;
        } catch (Throwable th) {
        }
        return Unit.INSTANCE;
    }
}
