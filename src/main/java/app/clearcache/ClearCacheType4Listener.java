/*
 * Click listener that asks the clear-cache screen to show its clear confirmation for type 4,
 * whatever view was clicked.
 */
package app.clearcache;

import android.view.View;

import org.talnefen.messenger.activity.clearcache.ClearCacheView;

import kotlin.jvm.internal.Intrinsics;

public final class ClearCacheType4Listener implements View.OnClickListener {

    public final ClearCacheView view;


    @Override
    public final void onClick(View clickedView) {
        ClearCacheView view = this.view;
        int defaultValue = ClearCacheView.defaultValue;
        // Throws a null-parameter exception if the listener was built with a null screen.
        Intrinsics.checkNotNullParameter(view, "this$0");
        view.showClearConfirmation(4);
    }

    public ClearCacheType4Listener(ClearCacheView view) {
        this.view = view;
    }
}
