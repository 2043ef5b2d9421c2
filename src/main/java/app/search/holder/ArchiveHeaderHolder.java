/*
 * Row holder for the archive section header in a list. It looks up the header text view once, at
 * construction. On each bind it ignores the bound item and only restyles the row from the shared
 * navigation theme configuration.
 */
package app.search.holder;

import android.view.View;
import android.widget.TextView;

import app.navigation.drawer.NavigationColorController;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;

public final class ArchiveHeaderHolder<T> extends BaseTicketHolder<T> {
    public TextView headerText;

    public ArchiveHeaderHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        View findViewById = itemView.findViewById(R.id.txtArchiveHeader);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.txtArchiveHeader)");
        this.headerText = (TextView) findViewById;
    }

    @Override
    public void bind(T t) {
        // The item value is not used; binding only refreshes colors, so a recycled holder picks up
        // a theme change on its next bind.
        applyBackground();
    }

    @Override
    public void applyBackground() {
        // Base styling runs first so the theme colors below override it; when
        // NavigationView.themeConfig is null the base styling is all that applies.
        super.applyBackground();
        NavigationColorController navigationColorController = NavigationView.themeConfig;
        if (navigationColorController != null) {
            this.itemView.findViewById(R.id.archiveItemView).setBackgroundColor(navigationColorController.isPremium ? navigationColorController.archiveBackgroundPremium : navigationColorController.archiveBackground);
            this.headerText.setBackgroundColor(navigationColorController.isPremium ? navigationColorController.headerBackgroundPremium : navigationColorController.headerBackground);
            this.headerText.setTextColor(navigationColorController.isPremium ? navigationColorController.premiumHeaderTextColor : navigationColorController.headerTextColor);
        }
    }
}
