/*
 * Stateless singleton that picks colour ints for parts of a ticket row. Each method checks
 * NavigationView.themeConfig. When it is set, colours come from its premium or default fields
 * according to isPremium. When it is null, a theme attribute is resolved through ResourceService
 * from Koin. getLastMessageColor checks two overrides before that: announcement messages and an
 * alarm state.
 */
package app.search.holder;

import org.talnefen.messenger.R;
import androidx.annotation.ColorInt;
import org.koin.java.KoinJavaComponent;
import androidx.annotation.Nullable;

import app.announcement.AnnouncementMessage;

import app.display.AnnouncementColorResolver;
import app.navigation.drawer.NavigationColorController;
import app.theme.api.ResourceService;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.database.database.Message;
import org.json.JSONObject;

import kotlin.jvm.internal.Reflection;

public final class TicketColors implements KoinComponent {

    /**
     * Shared instance used by the holders. The class has no instance fields, so sharing it carries
     * no state.
     */
    public static final TicketColors INSTANCE = new TicketColors();

    @ColorInt
    public final int getTextColor() {
        NavigationColorController colors = NavigationView.themeConfig;
        return colors == null
                ? ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                        .resolveAttribute(R.attr.ticketTitleColor)
                : (colors.isPremium ? colors.premiumAccentColor : colors.accentColor);
    }

    @ColorInt
    public final int getLastMessageColor(
        @Nullable final Message message,
        final boolean isDraftValid,
        final boolean withAlarm
    ) {

        // Priority order: a parseable announcement wins unless there is a valid draft, then
        // withAlarm, then the theme colours. A payload that is not JSON or fails to parse falls
        // through to the next step, and so does a null parse result.
        if (message != null && message.isAnnouncement() && !isDraftValid) {
            AnnouncementMessage announcement = null;
            try {
                announcement = AnnouncementMessage.parse(new JSONObject(message.getMessage()));
            } catch (Throwable t) {
                // malformed announcement payload, fall back to the regular colors
            }
            if (announcement != null) {
                return AnnouncementColorResolver.instance
                    .getAnnouncementColor(announcement, R.attr.ticketMessageColor);
            }
        }

        if (withAlarm) {
            return ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                    .resolveAttribute(R.attr.colorAccentNegative);
        }

        final NavigationColorController colors = NavigationView.themeConfig;
        return colors == null
                ? ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                        .resolveAttribute(R.attr.ticketMessageColor)
                : (colors.isPremium ? colors.premiumMessageColor : colors.defaultMessageColor);
    }

    /**
     * Without themeConfig the alarm flag is ignored and ticketDateColor is returned. Only with a
     * theme set does alarm switch to colorAccentNegative; otherwise premiumTextColor or
     * defaultTextColor is used.
     */
    @ColorInt
    public final int getDateColor(final boolean alarm) {
        final NavigationColorController colors = NavigationView.themeConfig;
        return colors == null
                ? ((ResourceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                        .resolveAttribute(R.attr.ticketDateColor)
                : alarm ? ((ResourceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                        .resolveAttribute(R.attr.colorAccentNegative)
                        : (colors.isPremium ? colors.premiumTextColor : colors.defaultTextColor);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
