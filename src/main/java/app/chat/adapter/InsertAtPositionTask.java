/*
 * On the UI thread, inserts the shared search meta into the adapter at a requested position. The
 * inserting flag lets only the first run insert until ReloadTask or ReplaceListTask clears it.
 */
package app.chat.adapter;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class InsertAtPositionTask extends Lambda implements Function1 {
    public final BaseListAdapter adapter;
    public final int position;

    public InsertAtPositionTask(BaseListAdapter adapter, int position) {
        super(1);
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public Object invoke(Object o) {
        Intrinsics.checkNotNullParameter((Context) o, "$this$runOnUiThread");
        // Any throwable from the insert is swallowed, and inserting then stays true.
        try {
            BaseListAdapter baseListAdapter = adapter;
            if (!baseListAdapter.inserting) {
                // The flag is set before insertItem so that a repeat run skips the insert; for
                // example, position 4 with the search row already present inserts at 5.
                baseListAdapter.inserting = true;
                // Сдвиг на строку поиска, если она уже вставлена
                int i = 0;
                if (baseListAdapter.searchInserted) {
                    i = 1;
                }
                adapter.insertItem(position + i, BaseListAdapter.searchMeta);
            }
        } catch (Throwable th) {
        }
        return Unit.INSTANCE;
    }
}
