/*
 * Click handler that selects tab 3 on the ListAttachView it was built with. The clicked view
 * itself is ignored.
 */
package app.listattach;

import android.view.View;

import org.talnefen.messenger.activity.listattach.ListAttachView;

import kotlin.jvm.internal.Intrinsics;

public final class TabThreeClickListener implements View.OnClickListener {
    public final ListAttachView view;

    public TabThreeClickListener(ListAttachView listAttachView) {
        this.view = listAttachView;
    }

    @Override
    public final void onClick(View view) {
        ListAttachView listAttachView = this.view;
        // A null captured view throws here, before selectTab runs.
        Intrinsics.checkNotNullParameter(listAttachView, "this$0");
        listAttachView.selectTab(3);
    }
}
