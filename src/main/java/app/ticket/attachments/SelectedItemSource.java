package app.ticket.attachments;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import b.b.g.a.t.b.x1;

import java.util.ArrayList;
import java.util.List;

import app.core.model.Attachment2;
import app.context.ContextProvider;
import w.p.c.Intrinsics;
import w.p.c.Reflection;

/**
 * Returns only the selected item at once. Any picked files reach the listener later, through
 * ItemSelectionCallback.
 */
public final class SelectedItemSource implements ItemSource, b.e.b.KoinComponent {
    public final Attachment2 selectedItem;
    public final List<Long> itemsToInclude;
    public final ItemsCallback listener;

    public SelectedItemSource(Attachment2 attachment2, List<Long> list, ItemsCallback itemsCallback) {
        Intrinsics.e(attachment2, "selectedItem");
        Intrinsics.e(list, "itemsToInclude");
        this.selectedItem = attachment2;
        this.itemsToInclude = list;
        this.listener = itemsCallback;
    }

    @Override
    public List<Attachment2> getItems() {
        // With an empty itemsToInclude no picker opens, since the callback's filter would keep
        // nothing.
        if (!this.itemsToInclude.isEmpty()) {
            Context lastContext = ((ContextProvider) this.getKoin().b.b(Reflection.a(ContextProvider.class), null, null)).getContext();
            // The picker needs an AppCompatActivity. With any other context it is skipped without
            // notice.
            if (lastContext instanceof AppCompatActivity) {
                s.k.a.b.a.b_2 builder = new s.k.a.b.a.b_2();
                builder.d = true;
                builder.e = true;

                s.k.a.b.a filePickerConfig = builder.a();
                s.k.a.c.c_2 mediaSelectionListener = new ItemSelectionCallback(this);
                s.k.a.c.a.d((AppCompatActivity) lastContext, mediaSelectionListener, filePickerConfig, false);
            }
        }

        // This return never waits for the picker's result.
        return new ArrayList(s.j.a.c.c.n.f.t1(this.selectedItem));
    }

    @Override
    public b.e.b.Koin getKoin() {
        return x1.Q0();
    }
}
