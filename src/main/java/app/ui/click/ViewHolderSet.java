package app.ui.click;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import w.p.b.Function1;
import w.p.c.Intrinsics;

/**
 * A holder is stored once; adding it again leaves its place in the iteration order unchanged.
 */
public final class ViewHolderSet<T extends RecyclerView.ViewHolder> {

    // View holders, kept in insertion order.
    public final Set<T> holders = new LinkedHashSet<>();

    // Applies action to every currently registered holder and returns the mapped results.
    public final <R> List<R> mapHolders(Function1<? super T, ? extends R> action) {
        Intrinsics.e(action, "action");
        Iterable<T> holders = w.k.f.L(this.holders);
        ArrayList arrayList = new ArrayList(s.j.a.c.c.n.f.F(holders, 10));
        for (T t : holders) {
            arrayList.add(action.invoke(t));
        }
        return arrayList;
    }
}
