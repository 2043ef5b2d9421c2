/*
 * Takes the files picked in the dialog opened by SelectedItemSource and keeps only those whose id
 * is in that source's itemsToInclude. It sorts them by size, largest first, and passes them to the
 * source's listener.
 */
package app.ticket.attachments;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import java.util.Comparator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ItemSelectionCallback implements app.media.listener.MediaSelectionListener {
    public final SelectedItemSource owner;

    public ItemSelectionCallback(SelectedItemSource selectedItemSource) {
        this.owner = selectedItemSource;
    }

    @Override
    public final void onMediaSelected(ArrayList arrayList) {
        SelectedItemSource selectedItemSource = this.owner;
        Intrinsics.checkNotNullParameter(selectedItemSource, "this$0");
        // A null selection produces no callback, while a selection with no matching ids still
        // delivers an empty list.
        if (arrayList != null) {
            ArrayList included = new ArrayList();
            for (Object next : arrayList) {
                if (selectedItemSource.itemsToInclude.contains(((app.media.model.MediaFile) next).id)) {
                    included.add(next);
                }
            }
            Comparator secretFirst = new SecretFirstComparator();
            List files = CollectionsKt.sortedWith(included, secretFirst);
            ItemsCallback callback = selectedItemSource.listener;
            if (callback != null) {
                callback.onItemsLoaded(files);
            }
        }
    }
}
