/*
 * Keeps colour values and drawable resource ids for the navigation screen in default and premium
 * variants, together with a flag saying whether the premium theme is on. It extends
 * StatusBarStyler, handing it the NavigationView, and relies on that base's getColor2 to turn
 * colour resources into values. All fields are public and most start at 0, so other code fills and
 * reads them; only a few are initialized here, to drawable ids or to white. tintViews applies one
 * colour filter across several ImageViews.
 */
package app.navigation.drawer;

import android.widget.ImageView;
import org.koin.java.KoinJavaComponent;


import app.settings2.AppSettings;
import app.core.StatusBarStyler;
import kotlin.jvm.internal.Reflection;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class NavigationColorController extends StatusBarStyler implements KoinComponent {
    /**
     * Default-theme values; none is assigned in this class, so each reads 0 until set from
     * outside, and each has a premium-prefixed twin in the block after addMenuIcon.
     */
    public int headerTextColor;
    public int headerHintColor;
    public int menuBackgroundColor;
    public int menuTextColor;
    public int categoryTitleColor;
    public int categoryTextColor;
    public int selectedItemColor;
    public int dividerColor;
    public int categoryBackgroundColor;
    public int secondaryColor;
    public int groupsIcon;
    public int contactsIcon;
    public int profileIcon;
    public int itemTextColor;
    public int itemHintColor;
    public int settingsIcon;
    public int searchBackgroundColor;
    public int searchTextColor;
    public int searchHintColor;
    public int arrowIcon;
    public int listTextColor;
    public int listHintColor;
    public int accentColor;
    public int addIcon;
    public int buttonTextColor;
    public int buttonHintColor;
    public int onlineIcon;
    public int blueDotIcon;
    public int redDotIcon;
    public int primaryColor;
    public int vipIcon;
    public int vipBadgeIcon;
    public int vectorIcon;
    public int crownIcon;
    public int smallCrownIcon;
    public int goldTextColor;
    public int contactsMenuIcon;
    public int addMenuIcon;
    /**
     * Premium twins of the block above in the same order, plus premiumCrownMenuIcon, which has no
     * default partner.
     */
    public int premiumHeaderTextColor;
    public int premiumHeaderHintColor;
    public int premiumMenuBackgroundColor;
    public int premiumMenuTextColor;
    public int premiumCategoryTitleColor;
    public int premiumCategoryTextColor;
    public int premiumSelectedItemColor;
    public int premiumDividerColor;
    public int premiumCategoryBackgroundColor;
    public int premiumSecondaryColor;
    public int premiumGroupsIcon;
    public int premiumContactsIcon;
    public int premiumProfileIcon;
    public int premiumItemTextColor;
    public int premiumItemHintColor;
    public int premiumSettingsIcon;
    public int premiumSearchBackgroundColor;
    public int premiumSearchTextColor;
    public int premiumSearchHintColor;
    public int premiumArrowIcon;
    public int premiumListTextColor;
    public int premiumListHintColor;
    public int premiumAccentColor;
    public int premiumAddIcon;
    public int premiumButtonTextColor;
    public int premiumButtonHintColor;
    public int premiumOnlineIcon;
    public int premiumBlueDotIcon;
    public int premiumRedDotIcon;
    public int premiumPrimaryColor;
    public int premiumVipIcon;
    public int premiumVipBadgeIcon;
    public int premiumVectorIcon;
    public int premiumCrownIcon;
    public int premiumSmallCrownIcon;
    public int premiumGoldTextColor;
    public int premiumContactsMenuIcon;
    public int premiumAddMenuIcon;
    public int premiumCrownMenuIcon;
    // Read by the list holders, the group list and the empty-state texts.
    // NavigationView.onCreate names the colours it computes in the default and premium sequences
    // for the ticket rows' texts and bar, the group rows and the archive header; the others, which
    // that sequence doesn't give, are plain choices that show: one empty-list icon for every tab and
    // the search, the rows' layout icons, a green dot for a finished ticket, a white archive row. The
    // background resources stay 0, no background, so the rows' own white shows.
    public int incomingColor = R.drawable.ic_tickets_empty;
    public int premiumIncomingColor = R.drawable.ic_tickets_empty;
    public int outgoingColor = R.drawable.ic_tickets_empty;
    public int premiumOutgoingColor = R.drawable.ic_tickets_empty;
    public int delayedColor = R.drawable.ic_tickets_empty;
    public int premiumDelayedColor = R.drawable.ic_tickets_empty;
    public int allColor = R.drawable.ic_tickets_empty;
    public int premiumAllColor = R.drawable.ic_tickets_empty;
    /**
     * searchColor is the one field in this group with no premium twin.
     */
    public int searchColor = R.drawable.ic_tickets_empty;
    /**
     * No initializer on these four, so they read 0 until assigned.
     */
    public int selectedColor;
    public int premiumSelectedColor;
    public int unselectedColor;
    public int premiumUnselectedColor;
    /**
     * Among the initialized pairs, this is the only one whose default and premium resources
     * differ.
     */
    public int defaultIcon = R.drawable.oval_green;
    public int premiumIcon = R.drawable.oval_green_premium;
    public int incomingBackground;
    public int incomingBackgroundPremium;
    public int outcomingBackground;
    public int outcomingBackgroundPremium;
    public int defaultTextColor;
    public int premiumTextColor;
    public int defaultMessageColor;
    public int premiumMessageColor;
    public int defaultBarColor;
    public int premiumBarColor;
    public int defaultLockIcon = R.drawable.ic_ticket_lock;
    public int premiumLockIcon = R.drawable.ic_ticket_lock;
    public int defaultStatusIcon = R.drawable.ic_ticket_status;
    public int premiumStatusIcon = R.drawable.ic_ticket_status;
    public int defaultBackground;
    public int premiumBackground;
    public int headerBackground;
    public int headerBackgroundPremium;
    /**
     * colorOf runs here during construction and yields a colour value from R.color.white, unlike
     * the resource ids stored by the initializers above.
     */
    public int archiveBackground = colorOf(R.color.white);
    public int archiveBackgroundPremium = colorOf(R.color.white);
    public int defaultColor;
    public int premiumColor;
    public int groupBackground;
    public int premiumGroupBackground;
    public int iconResource = R.drawable.ic_search_clear;
    public int premiumIconResource = R.drawable.ic_search_clear;
    public NavigationView navigationActivity;
    /**
     * Read once in the constructor; nothing in this class reads the setting again.
     */
    public boolean isPremium;

    public NavigationColorController(NavigationView navigationActivity) {
        // Order: super runs first, then every field initializer above including the colorOf calls,
        // then these assignments, so navigationActivity is still null while the initializers run.
        super(navigationActivity);
        this.navigationActivity = navigationActivity;
        // Fetches AppSettings from the global Koin container by its Kotlin class with no qualifier
        // or parameters and keeps only the isPremiumTheme result.
        isPremium = ((AppSettings) KoinJavaComponent.getKoin().get(
                Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).isPremiumTheme();
    }

    /** A colour value from its resource id. */
    public final int colorOf(int res) {
        // Wraps getColor2 from StatusBarStyler; the archive field initializers call it before the
        // constructor body runs.
        return getColor2(res);
    }

    /**
     * Sets the same colour filter on each view in order; null entries are skipped and a call with
     * no views does nothing. The int overload of setColorFilter blends with SRC_ATOP, unlike the
     * SRC_IN filters the tab runnables build.
     */
    public final void tintViews(int color1, ImageView... views) {
        int length = views.length;
        int index = 0;
        while (index < length) {
            ImageView view = views[index];
            index++;
            if (view == null) {
                continue;
            }
            view.setColorFilter(color1);
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
