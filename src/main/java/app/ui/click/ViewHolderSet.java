package app.ui.click;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * A holder is stored once; adding it again leaves its place in the iteration order unchanged.
 */
public final class ViewHolderSet<T extends RecyclerView.ViewHolder> {

    // View holders, kept in insertion order.
    public final Set<T> holders = new LinkedHashSet<>();

    // Applies action to every currently registered holder and returns the mapped results.
    public final <R> List<R> mapHolders(Function1<? super T, ? extends R> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        Iterable<T> holders = CollectionsKt.toSet(this.holders);
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(holders, 10));
        for (T t : holders) {
            arrayList.add(action.invoke(t));
        }
        return arrayList;
    }

    // Starts tracking a bound holder (again: it keeps its place).
    public final void add(T holder) {
        holders.add(holder);
    }

    // Stops tracking a recycled holder.
    public final void remove(T holder) {
        holders.remove(holder);
    }

    // Applies action to every tracked holder.
    public final void forEachItem(Function1<? super T, ?> action) {
        for (T holder : CollectionsKt.toList(holders)) {
            action.invoke(holder);
        }
    }
}
