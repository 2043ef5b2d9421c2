/*
 * Stateless singleton that fills the status parts of a ticket row from a Meta. bindStatusIcons
 * sets the lock and the delivery status icon. bindDeadline sets the alarm icon and the incoming or
 * outgoing notation label, and setLeftDrawable places the search mark on that label.
 * ThemeResolver, MessageStore and DeadlineScheduler are fetched from Koin on each call rather than
 * held, and NavigationView.themeConfig, when set, overrides theme-attribute drawables and colors.
 */
package app.search.holder;

import org.talnefen.messenger.R;
import android.graphics.drawable.Drawable;
import org.koin.java.KoinJavaComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.SearchState;
import app.delivery.MessageStore;
import app.messaging.sender.DeadlineScheduler;
import app.navigation.drawer.NavigationColorController;
import app.theme.api.ThemeResolver;

import app.di.KoinHolder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.database.database.Meta;

public final class MetaViewBinder implements org.koin.core.KoinComponent {
    public static final MetaViewBinder INSTANCE = new MetaViewBinder();

    public final void bindStatusIcons(Meta meta, ImageView lockImage, ImageView statusTicketCurrent) {
        Intrinsics.checkNotNullParameter(meta, "meta");
        Intrinsics.checkNotNullParameter(lockImage, "lockImage");
        Intrinsics.checkNotNullParameter(statusTicketCurrent, "statusTicketCurrent");
        // GONE removes the lock from the layout entirely, while the status icon below is hidden
        // with INVISIBLE so it keeps its space in the row.
        lockImage.setVisibility(meta.getIsSecret() ? View.VISIBLE : View.GONE);
        if (meta.isDraft()) {
            statusTicketCurrent.setImageResource(((ThemeResolver) KoinJavaComponent.getKoin()
                .get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(R.attr.ticketPendingIcon));
            // The draft icon is hidden only when both hold: no deadline is scheduled for this id
            // and the status is -2; a scheduled draft or any other status stays visible.
            statusTicketCurrent.setVisibility(
                !((DeadlineScheduler) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DeadlineScheduler.class), null, null))
                    .isScheduled(meta.getId()) && meta.getStatusId() == -2
                ? View.INVISIBLE : View.VISIBLE
            );
        } else {
            // Made visible up front, and the branches that must hide it set INVISIBLE again, so a
            // recycled row that was hidden before does not stay hidden.
            statusTicketCurrent.setVisibility(View.VISIBLE);
            // Branch order sets priority: message-store state wins over the Meta flags, so a
            // ticket with delivered messages shows the delivered icon even if it is also failed or
            // delayed, and pending messages come next.
            if (((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null))
                    .hasDeliveredMessages(meta.getId())) {
                statusTicketCurrent.setImageResource(((ThemeResolver) KoinJavaComponent.getKoin()
                    .get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(R.attr.ticketDeliveredIcon));
            } else if (((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null))
                    .hasPendingMessages(meta.getId())) {
                statusTicketCurrent.setImageResource(((ThemeResolver) KoinJavaComponent.getKoin()
                    .get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(R.attr.ticketPendingIcon));
            } else if (meta.isSuccess()) {
                // With a theme config, isPremium picks the premium or default icon resource;
                // without one R.attr.ticketSentIcon is passed instead.
                NavigationColorController cfg = NavigationView.themeConfig;
                statusTicketCurrent.setImageResource(cfg != null
                    ? (cfg.isPremium ? cfg.premiumIcon : cfg.defaultIcon)
                    : R.attr.ticketSentIcon);
            } else if (meta.isFailed()) {
                // a failed ticket with an alarm set while in status 2 or 4 shows no icon
                if (meta.getAlarmDate() > 0L && (meta.getStatusId() == 4 || meta.getStatusId() == 2)) {
                    statusTicketCurrent.setVisibility(View.INVISIBLE);
                    statusTicketCurrent.setImageResource(0);
                } else {
                    statusTicketCurrent.setImageDrawable(((ThemeResolver) KoinJavaComponent.getKoin()
                        .get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeDrawable(R.attr.ticketFailedIcon));
                }
            } else if (meta.isArchivedSuccess()) {
                // Archived successes use the same icon choice as live successes above.
                NavigationColorController cfg = NavigationView.themeConfig;
                statusTicketCurrent.setImageResource(cfg != null
                    ? (cfg.isPremium ? cfg.premiumIcon : cfg.defaultIcon)
                    : R.attr.ticketSentIcon);
            } else if (meta.isArchivedFailed()) {
                // Clearing the resource as well as hiding the view stops a recycled view from
                // keeping the previous row's icon.
                statusTicketCurrent.setVisibility(View.INVISIBLE);
                statusTicketCurrent.setImageResource(0);
            } else if (meta.isDelayed()) {
                statusTicketCurrent.setImageDrawable(((ThemeResolver) KoinJavaComponent.getKoin()
                    .get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeDrawable(R.attr.ticketDelayedIcon));
            } else {
                // Any Meta that matches none of the states above gets no visible icon.
                statusTicketCurrent.setVisibility(View.INVISIBLE);
                statusTicketCurrent.setImageResource(0);
            }
        }
    }

    public final void bindDeadline(Meta meta, TextView ticketNotation, ImageView deadlineIcon) {
        Intrinsics.checkNotNullParameter(meta, "meta");
        Intrinsics.checkNotNullParameter(ticketNotation, "ticketNotation");
        Intrinsics.checkNotNullParameter(deadlineIcon, "deadlineIcon");
        // Shown only for a future alarm on a ticket that is implementing or delayed; e.g. an alarm
        // one minute ahead on a delayed ticket shows it, while a past alarm or a failed ticket
        // hides it.
        deadlineIcon.setVisibility(meta.getAlarmDate() > System.currentTimeMillis()
            && (meta.isImplementing() || meta.isDelayed())
            ? View.VISIBLE : View.INVISIBLE);
        if (meta.isDraft()) {
            // Drafts carry no notation label at all, so the direction and search styling is
            // skipped.
            ticketNotation.setVisibility(View.GONE);
        } else {
            ticketNotation.setVisibility(View.VISIBLE);
            SearchState current = SearchState.current;
            // True only when a SearchState exists and reports searching; a null state counts as
            // not searching.
            boolean isSearching = Intrinsics.areEqual(
                current != null
                    ? Boolean.valueOf(current.isSearching())
                    : null, Boolean.TRUE
            );
            if (meta.isForIncoming()) {
                NavigationColorController cfg = NavigationView.themeConfig;
                // The background comes from the theme config when present, picking the premium or
                // regular incoming background, otherwise from the theme attribute.
                ticketNotation.setBackgroundResource(
                    cfg == null ? ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                        .getDrawableResId(R.attr.ticketIncomingMarkBackground) :
                    (cfg.isPremium
                        ? cfg.incomingBackgroundPremium
                        : cfg.incomingBackground)
                );
                ticketNotation.setTextColor(((ThemeResolver) KoinJavaComponent.getKoin()
                    .get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.amplitudeBarColor));
                // The leading mark appears only while searching; passing null otherwise clears a
                // mark left by an earlier bind.
                setLeftDrawable(ticketNotation, isSearching ? KoinHolder.getThemeResolver(this).getThemeDrawable(R.attr.searchIncomingMark) : null);
            } else {
                NavigationColorController cfg = NavigationView.themeConfig;
                ticketNotation.setBackgroundResource(
                    cfg == null ? ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                        .getDrawableResId(R.attr.ticketOutgoingMarkBackground) :
                    (cfg.isPremium
                        ? cfg.outcomingBackgroundPremium
                        : cfg.outcomingBackground)
                );
                ticketNotation.setTextColor(((ThemeResolver) KoinJavaComponent.getKoin()
                    .get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.colorFingerprintIconError));
                // Same as the incoming branch, but with the outgoing background, text color
                // attribute and search mark.
                setLeftDrawable(ticketNotation, isSearching ? KoinHolder.getThemeResolver(this).getThemeDrawable(R.attr.searchOutgoingMark) : null);
            }
        }
    }

    /**
     * Places the drawable at the start of the text view, offset by the ticket_notation_padding
     * dimension, or clears the start drawable when given null.
     */
    public final void setLeftDrawable(TextView view, Drawable drawable) {
        if (drawable != null) {
            int left = view.getResources().getDimensionPixelSize(R.dimen.ticket_notation_padding);
            // setCompoundDrawablesRelative uses the bounds already on the drawable, so they are
            // set here: with a 6px padding and a 20x20 drawable the bounds become left 6, top 0,
            // right 26, bottom 20.
            drawable.setBounds(
                left, 0,
                left + drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight()
            );
        }
        view.setCompoundDrawablesRelative(drawable, null, null, null);
    }

    /**
     * Returns the same KoinJavaComponent.getKoin() instance that the lookups in this class go through.
     */
    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
