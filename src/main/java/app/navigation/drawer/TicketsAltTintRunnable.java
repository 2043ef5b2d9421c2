/*
 * Restyles the navigation view for tab 3, as ModeThreeClickListener requests through runWithTab:
 * it stops any scroll in the tickets fragment, sets the visibility of four views, then recolours
 * four category icons and four labels with the view's primary and secondary colours.
 */
package app.navigation.drawer;

import org.talnefen.messenger.R;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import android.widget.TextView;

import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.fragment.tickets.TicketsView;


/**
 * Tab 3 styling. Of the views R.id.menu_response_check to R.id.list_two, only R.id.menu_response_check gets 0 and the rest get 8.
 * Icon R.id.menu_category_item_icon_groups alone takes the secondary color.
 */
public final class TicketsAltTintRunnable implements Runnable {
    /**
     * Kept so run can reach the ticketsFragment and the views on each call.
     */
    public final NavigationView navigationView;

    public TicketsAltTintRunnable(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void run() {
        NavigationView navigationView = this.navigationView;
        TicketsView ticketsFragment = navigationView.ticketsFragment;
        // With no tickets fragment the scroll stop is skipped, yet the restyling below still runs.
        if (ticketsFragment != null) {
            ticketsFragment.stopScroll();
        }
        // The four visibility calls give one 0 and three 8s; after tab 2 or tab 0 ran, whichever
        // of list_two or list_zero had 0 is set back to 8 here. Each findViewById result is used
        // and cast without a null check, so every id here must exist in the view's layout with the
        // matching ImageView or TextView type, or run throws.
        navigationView.findViewById(R.id.menu_response_check).setVisibility(0); navigationView.findViewById(R.id.list_one).setVisibility(8);
        // Every label gets the primary color except the last one below, which gets the secondary.
        navigationView.findViewById(R.id.list_zero).setVisibility(8); navigationView.findViewById(R.id.list_two).setVisibility(8);
        ((ImageView) navigationView.findViewById(R.id.menu_category_item_icon_groups))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getSecondaryColor(), PorterDuff.Mode.SRC_IN));
        ((ImageView) navigationView.findViewById(R.id.menu_category_item_icon_delayed))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getPrimaryColor(), PorterDuff.Mode.SRC_IN));
        ((ImageView) navigationView.findViewById(R.id.menu_category_item_icon_contacts))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getPrimaryColor(), PorterDuff.Mode.SRC_IN));
        ((ImageView) navigationView.findViewById(R.id.menu_category_item_icon_profile))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getPrimaryColor(), PorterDuff.Mode.SRC_IN));
        ((TextView) navigationView.findViewById(R.id.intickets_text)).setTextColor(navigationView.getPrimaryColor());
        ((TextView) navigationView.findViewById(R.id.delayed_text)).setTextColor(navigationView.getPrimaryColor());
        ((TextView) navigationView.findViewById(R.id.outtickets_text)).setTextColor(navigationView.getPrimaryColor());
        ((TextView) navigationView.findViewById(R.id.all_text))
                .setTextColor(navigationView.getSecondaryColor());
    }
}
