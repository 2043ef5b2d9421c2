package app.navigation.drawer;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import android.widget.TextView;

import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.fragment.tickets.TicketsView;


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
        navigationView.findViewById(2131297457).setVisibility(0); navigationView.findViewById(2131297458).setVisibility(8);
        // Every label gets the primary color except the last one below, which gets the secondary.
        navigationView.findViewById(2131297459).setVisibility(8); navigationView.findViewById(2131297460).setVisibility(8);
        ((ImageView) navigationView.findViewById(2131296354))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getSecondaryColor(), PorterDuff.Mode.SRC_IN));
        ((ImageView) navigationView.findViewById(2131296544))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getPrimaryColor(), PorterDuff.Mode.SRC_IN));
        ((ImageView) navigationView.findViewById(2131296796))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getPrimaryColor(), PorterDuff.Mode.SRC_IN));
        ((ImageView) navigationView.findViewById(2131296991))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getPrimaryColor(), PorterDuff.Mode.SRC_IN));
        ((TextView) navigationView.findViewById(2131296797)).setTextColor(navigationView.getPrimaryColor());
        ((TextView) navigationView.findViewById(2131296545)).setTextColor(navigationView.getPrimaryColor());
        ((TextView) navigationView.findViewById(2131296992)).setTextColor(navigationView.getPrimaryColor());
        ((TextView) navigationView.findViewById(2131296355))
                .setTextColor(navigationView.getSecondaryColor());
    }
}
