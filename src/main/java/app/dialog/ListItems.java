/*
 * Pairs the labels shown as a dialog list with the callback that receives the tapped position.
 * Both are checked to be non-null at construction.
 */
package app.dialog;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ListItems {
    @NotNull
    public final CharSequence[] items;
    @NotNull
    public final Function1<Integer, Unit> itemClickListener;

    public ListItems(@NotNull CharSequence[] items, @NotNull Function1<? super Integer, Unit> function1) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(function1, "itemClickListener");
        this.items = items;
        // The cast narrows the wildcard type; ItemClickListener only ever passes Integer
        // positions.
        this.itemClickListener = (Function1<Integer, Unit>) function1;
    }
}
