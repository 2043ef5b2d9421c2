/*
 * On the UI thread, inserts a fresh search-row meta at index 0 unless the adapter's searchInserted
 * flag shows one is already there. The flag is set first, so repeated posts add at most one row
 * until it is cleared.
 */
package app.chat.adapter;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.database.database.Meta;

public final class SearchInsertTask extends Lambda implements Function1 {
    public final BaseListAdapter adapter;

    public SearchInsertTask(BaseListAdapter adapter) {
        super(1);
        this.adapter = adapter;
    }

    @Override
    public Object invoke(Object o) {
        Intrinsics.checkNotNullParameter((Context) o, "$this$runOnUiThread");
        // Failures are swallowed, and searchInserted stays true even if insertItem throws.
        try {
            if (!adapter.searchInserted) {
                adapter.searchInserted = true;
                // Служебная мета для строки поиска в начале списка
                Meta meta = new Meta();
                meta.setSearch(true);
                meta.setId(500L);
                meta.setFakeId(500L);
                adapter.insertItem(0, meta);
            }
        } catch (Throwable th) {
        }
        return Unit.INSTANCE;
    }
}
