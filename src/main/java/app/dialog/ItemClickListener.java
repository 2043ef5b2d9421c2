/*
 * Handles a tap on a list item. It dismisses the dialog, untracks it by the builder's id and
 * passes the tapped index to the ListItems callback.
 */
package app.dialog;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements DialogInterface.OnClickListener {
    public final DialogBuilder builder;
    public final ListItems items;

    public ItemClickListener(DialogBuilder builder, ListItems items) {
        this.builder = builder;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface di, int i) {
        DialogBuilder dialogBuilder = builder;
        ListItems listItems = items;
        Intrinsics.checkNotNullParameter(dialogBuilder, "this$0");
        Intrinsics.checkNotNullParameter(listItems, "$it");
        Intrinsics.checkNotNullExpressionValue(di, "di");
        // The id is read before dismissing. Untracking matches by id, so a second clear for the
        // same dialog from the dismiss path finds nothing to remove.
        int id = dialogBuilder.dialogId;
        di.dismiss();
        dialogBuilder.untrack(id);
        listItems.itemClickListener.invoke(i);
    }
}
