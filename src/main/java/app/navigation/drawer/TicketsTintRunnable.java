package app.navigation.drawer;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import android.widget.TextView;

import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.fragment.tickets.TicketsView;


/**
 * Tab 0 styling, run through runWithTab by ModeZeroClickListener. Of the four views 2131297457,
 * 2131297458, 2131297459 and 2131297460, only 2131297459 gets 0 and the others get 8.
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
        navigationView.findViewById(2131297460).setVisibility(8); navigationView.findViewById(2131297457).setVisibility(8);
        // SRC_IN keeps each icon's shape but replaces its color. Of the four icons, only
        // 2131296544 takes the secondary color. The label chain seeded by 2131296797 gets the
        // secondary color, and the one seeded by 2131296992 gets the primary color.
        navigationView.findViewById(2131297458).setVisibility(8); navigationView.findViewById(2131297459).setVisibility(0);
        ((ImageView) navigationView.findViewById(2131296354))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getPrimaryColor(), PorterDuff.Mode.SRC_IN));
        ((ImageView) navigationView.findViewById(2131296544))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getSecondaryColor(), PorterDuff.Mode.SRC_IN));
        ((ImageView) navigationView.findViewById(2131296796))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getPrimaryColor(), PorterDuff.Mode.SRC_IN));
        ((ImageView) navigationView.findViewById(2131296991))
                .setColorFilter(new PorterDuffColorFilter(navigationView.getPrimaryColor(), PorterDuff.Mode.SRC_IN));
        ((TextView) navigationView.findViewById(2131296797)).setTextColor(navigationView.getPrimaryColor());
        ((TextView) navigationView.findViewById(2131296545))
                .setTextColor(navigationView.getSecondaryColor());
        ((TextView) navigationView.findViewById(2131296992)).setTextColor(navigationView.getPrimaryColor());
        ((TextView) navigationView.findViewById(2131296355))
                .setTextColor(navigationView.getPrimaryColor());
    }
}
