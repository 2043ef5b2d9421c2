package app.navigation.drawer;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import android.widget.TextView;

import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.fragment.tickets.TicketsView;

import support.outline.view.helper.ToStringFormatter;

/**
 * Tab 3 styling. Of the views 2131297457 to 2131297460, only 2131297457 gets 0 and the rest get 8.
 * Icon 2131296354 alone takes the secondary color.
 */
public final class TicketsAltTintRunnable implements Runnable {
    public final NavigationView navigationView;

    public TicketsAltTintRunnable(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void run() {
        NavigationView navigationView = this.navigationView;
        TicketsView ticketsFragment = navigationView.ticketsFragment;
        // With a null ticketsFragment the scroll stop is skipped, but the styling still runs.
        if (ticketsFragment != null) {
            ticketsFragment.stopScroll();
        }
        ToStringFormatter.setVisibilities(navigationView, 2131297457, 0, 2131297458, 8);
        // The label chain passes each result through three styleAndFindView calls, seeded by
        // 2131296797. Only the final result gets the secondary color directly.
        ToStringFormatter.setVisibilities(navigationView, 2131297459, 8, 2131297460, 8);
        ((ImageView) navigationView.findViewById(2131296354))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getSecondaryColor(), PorterDuff.Mode.SRC_IN));
        ((ImageView) navigationView.findViewById(2131296544))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getPrimaryColor(), PorterDuff.Mode.SRC_IN));
        ((ImageView) navigationView.findViewById(2131296796))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getPrimaryColor(), PorterDuff.Mode.SRC_IN));
        ((ImageView) navigationView.findViewById(2131296991))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getPrimaryColor(), PorterDuff.Mode.SRC_IN));
        ((TextView) ToStringFormatter.styleAndFindView(navigationView,
                (TextView) ToStringFormatter.styleAndFindView(navigationView,
                (TextView) ToStringFormatter.styleAndFindView(navigationView,
                (TextView) navigationView.findViewById(2131296797), 2131296545), 2131296992), 2131296355))
                .setTextColor(navigationView.getSecondaryColor());
    }
}
