package app.navigation.drawer;

import org.talnefen.messenger.R;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import android.widget.TextView;

import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.fragment.tickets.TicketsView;


/**
 * Tab 0 styling, run through runWithTab by ModeZeroClickListener. Of the four views R.id.menu_response_check,
 * R.id.list_one, R.id.list_zero and R.id.list_two, only R.id.list_zero gets 0 and the others get 8.
 */
public final class TicketsTintRunnable implements Runnable {
    public final NavigationView navigationView;

    public TicketsTintRunnable(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void run() {
        NavigationView navigationView = this.navigationView;
        TicketsView ticketsFragment = navigationView.ticketsFragment;
        // When ticketsFragment is null, only the scroll stop is skipped. The styling below still
        // runs.
        if (ticketsFragment != null) {
            ticketsFragment.stopScroll();
        }
        navigationView.findViewById(R.id.list_two).setVisibility(8); navigationView.findViewById(R.id.menu_response_check).setVisibility(8);
        // SRC_IN keeps each icon's shape but replaces its color. Of the four icons, only
        // R.id.menu_category_item_icon_delayed takes the secondary color. The label chain seeded by R.id.intickets_text gets the
        // secondary color, and the one seeded by R.id.outtickets_text gets the primary color.
        navigationView.findViewById(R.id.list_one).setVisibility(8); navigationView.findViewById(R.id.list_zero).setVisibility(0);
        ((ImageView) navigationView.findViewById(R.id.menu_category_item_icon_groups))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getPrimaryColor(), PorterDuff.Mode.SRC_IN));
        ((ImageView) navigationView.findViewById(R.id.menu_category_item_icon_delayed))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getSecondaryColor(), PorterDuff.Mode.SRC_IN));
        ((ImageView) navigationView.findViewById(R.id.menu_category_item_icon_contacts))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getPrimaryColor(), PorterDuff.Mode.SRC_IN));
        ((ImageView) navigationView.findViewById(R.id.menu_category_item_icon_profile))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getPrimaryColor(), PorterDuff.Mode.SRC_IN));
        ((TextView) navigationView.findViewById(R.id.intickets_text)).setTextColor(navigationView.getPrimaryColor());
        ((TextView) navigationView.findViewById(R.id.delayed_text))
                .setTextColor(navigationView.getSecondaryColor());
        ((TextView) navigationView.findViewById(R.id.outtickets_text)).setTextColor(navigationView.getPrimaryColor());
        ((TextView) navigationView.findViewById(R.id.all_text))
                .setTextColor(navigationView.getPrimaryColor());
    }
}
