/*
 * Binds one ticket row in a list. The constructor looks up the child views once, and bind fills
 * them from a PreparedMeta, preferring a newer Meta from the repository when one exists. bind sets
 * the avatar, swipe-action buttons, id label, deadline and status icons, title, last-message
 * preview and a relative date, then stamps the prepared item with the bind time. applyBackground
 * later recolours the row for the current theme from cachedMeta alone, without touching texts, so
 * anything beyond default colours depends on an earlier bind. Services come from Koin on each
 * call, and theme colours come from the shared NavigationView.themeConfig.
 */
package app.search.holder;

import android.view.View;
import org.koin.java.KoinJavaComponent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.crypto.CryptoService;
import app.chat.model.HasOtherMembers;
import app.chat.model.MetaCache;
import app.chat.model.PreparedDraft;
import app.chat.model.PreparedMeta;
import app.core.DateHelper;
import app.data.repository.MetaRepository;
import app.di.KoinHolder;
import app.media.avatar.AvatarLoader;
import app.navigation.drawer.NavigationColorController;
import app.session.send.TicketActions;
import app.theme.api.ResourceService;
import app.settings2.AppSettings;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.thirdparty.com.daimajia.swipe.SwipeLayout;

import kotlin.jvm.internal.Reflection;

public class TicketHolder extends BaseTicketHolder<PreparedMeta> {

    public SwipeLayout swipeLayout;
    public ViewGroup contentLayout;
    public LinearLayout draftLayout;
    public LinearLayout deferLayout;
    public LinearLayout finishLayout;
    public LinearLayout failLayout;
    public LinearLayout confirmLayout;
    public TextView delayDeleteText;
    public TextView finishedText;
    public TextView failedText;
    /**
     * Holds the Meta from the last bind or setMeta. bind stores prepared.meta here, not the
     * fresher repository copy, and applyBackground and getMeta read it.
     */
    public Meta cachedMeta;

    public SimpleDraweeView avatarView;
    public TextView titleView;
    public TextView lastMessageText;
    public TextView lastMessageDate;
    public TextView ticketTypeText;

    public final SwipeButtons buttons;

    public ImageView deadlineIcon;
    public ImageView statusIcon;
    public ImageView lockIcon;

    public TicketHolder(@NonNull final View view) {
        super(view);

        // Ids do not all match the field names: draftLayout comes from deleteLayout and
        // deferLayout from delayLayout.
        this.swipeLayout = view.findViewById(R.id.dataContainer);
        this.contentLayout = (ConstraintLayout) view.findViewById(R.id.contentLayout);
        this.draftLayout = view.findViewById(R.id.deleteLayout);
        this.deferLayout = view.findViewById(R.id.delayLayout);
        this.finishLayout = view.findViewById(R.id.finishLayout);
        this.confirmLayout = view.findViewById(R.id.confirmLayout);
        this.failLayout = view.findViewById(R.id.failLayout);
        this.delayDeleteText = view.findViewById(R.id.delayDeleteTxt);
        this.finishedText = view.findViewById(R.id.finishedTicketTxt);
        this.failedText = view.findViewById(R.id.failedTicketTxt);

        // Built after the lookups above because it takes their results as arguments; constructing
        // it earlier would pass nulls.
        this.buttons = new SwipeButtons(
            this.draftLayout,
            this.finishLayout,
            this.confirmLayout,
            this.deferLayout,
            this.failLayout,
            this.delayDeleteText,
            this.finishedText,
            this.failedText
        );

        this.avatarView = view.findViewById(R.id.ticket_avatar);
        this.titleView = view.findViewById(R.id.txtTitle);
        this.lastMessageText = view.findViewById(R.id.txtLastMessageText);
        this.lastMessageDate = view.findViewById(R.id.txtLastMessageDate);
        this.ticketTypeText = view.findViewById(R.id.txtTicketType);
        this.deadlineIcon = view.findViewById(R.id.ticket_deadline_status);
        this.statusIcon = view.findViewById(R.id.current_status_ticket);
        this.lockIcon = view.findViewById(R.id.lock_img);
    }

    /**
     * Does nothing when themeConfig is null, leaving whatever colours and images the views already
     * have. Views are looked up again by id on each call, including several that have no field,
     * such as statusBar, txtLeave and image_status.
     */
    public final void applyTheme() {
        final NavigationColorController colors = NavigationView.themeConfig;
        if (colors != null) {
            final int theme = colors.isPremium ? colors.premiumBarColor : colors.defaultBarColor;
            itemView.findViewById(R.id.statusBar).setBackgroundColor(theme);
            final int textColor = colors.isPremium ? colors.premiumTextColor : colors.defaultTextColor;

            ((ImageView) itemView.findViewById(R.id.lock_img)).setImageResource(colors.isPremium
                    ? colors.premiumLockIcon : colors.defaultLockIcon);

            ((TextView) itemView.findViewById(R.id.txtLeave)).setTextColor(textColor);
            ((TextView) itemView.findViewById(R.id.txtDelete)).setTextColor(textColor);
            ((TextView) itemView.findViewById(R.id.delayDeleteTxt)).setTextColor(textColor);
            ((TextView) itemView.findViewById(R.id.failedTicketTxt)).setTextColor(textColor);
            ((TextView) itemView.findViewById(R.id.finishedTicketTxt)).setTextColor(textColor);

            ((ImageView) itemView.findViewById(R.id.image_status)).setImageResource(colors.isPremium
                    ? colors.premiumStatusIcon : colors.defaultStatusIcon);
        }
    }

    @Override
    public void bind(PreparedMeta prepared) {
        // cachedMeta keeps the prepared copy, while most of bind uses the repository copy when
        // getMeta finds one for the same id.
        this.cachedMeta = prepared.meta;
        Meta freshMeta = ((MetaRepository) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null))
                .getMeta(prepared.meta.getId());
        final Meta meta = freshMeta != null ? freshMeta : prepared.meta;
        applyTheme();
        // With no prepared sender, the avatar shows the loader's placeholder image, and the
        // loader's error image becomes the hierarchy placeholder.
        if (prepared.preparedSender != null) {
            AvatarLoader.instance.showAvatar(
                prepared.preparedSender,
                this.avatarView,
                AvatarLoader.instance.getDimensionPixels(R.dimen.ticket_avatar_size)
            );
        } else {
            this.avatarView.setActualImageResource(AvatarLoader.instance.getPlaceholderRes());
            this.avatarView.getHierarchy().setPlaceholderImage(AvatarLoader.instance.getErrorRes());
        }

        // swipe buttons depend on draft/archive/secret state and on whether the current user is the author
        final SwipeButtons buttons = this.buttons;
        // Drafts show only the draft action, whoever the author is.
        if (meta.isDraft()) {
            buttons.draftLayout.setVisibility(View.VISIBLE);
            buttons.finishLayout.setVisibility(View.GONE);
            buttons.confirmLayout.setVisibility(View.GONE);
            buttons.deferLayout.setVisibility(View.GONE);
            buttons.failLayout.setVisibility(View.GONE);
        } else {
            // isAuthor decides whether draftLayout shows in every non-draft case. On unfinished
            // tickets it also decides whether failLayout is hidden outright or left to
            // TicketActions.canFail.
            final boolean isAuthor = meta.getAuthorId()
                    == ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getUserId();
            // Actions beyond the draft one appear only for tickets that are not archived and are
            // either not secret or secret with a master password set. Otherwise the else branch
            // below leaves at most the draft action, for the author.
            if (!meta.isArchived()
                    && (!meta.getIsSecret()
                    || ((CryptoService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).isMasterPasswordSet())) {
                // Finished tickets offer the draft action to the author, and the finish action
                // only when isSuccess is true.
                if (meta.isFinished()) {
                    buttons.draftLayout.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
                    buttons.finishLayout.setVisibility(meta.isSuccess() ? View.VISIBLE : View.GONE);
                    buttons.confirmLayout.setVisibility(View.GONE);
                    buttons.deferLayout.setVisibility(View.GONE);
                    buttons.failLayout.setVisibility(View.GONE);
                } else {
                    // Later steps can override these defaults, so their order matters. Example:
                    // not success, failed, not author and canFail true give finish hidden by the
                    // isFailed step, fail visible with the 'confirm' text, defer visible and draft
                    // hidden.
                    buttons.finishLayout.setVisibility(View.VISIBLE);
                    buttons.confirmLayout.setVisibility(View.GONE);
                    buttons.failLayout.setVisibility(View.VISIBLE);
                    buttons.deferLayout.setVisibility(View.VISIBLE);
                    // The defer button reads 'toRecover' for an already delayed ticket, else
                    // 'defer'.
                    buttons.deferText.setText(
                            ((ResourceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                                    .getString(meta.isDelayed() ? "toRecover" : "defer"));
                    if (meta.isSuccess()) {
                        buttons.finishText.setText(
                                ((ResourceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                                        .getString("confirm"));
                        // confirmLayout was already hidden above, so on unfinished tickets it
                        // never shows.
                        buttons.confirmLayout.setVisibility(View.GONE);
                    } else {
                        buttons.finishText.setText(
                                ((ResourceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                                        .getString("finishing"));
                    }
                    if (meta.isFailed()) {
                        buttons.failText.setText(
                                ((ResourceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                                        .getString("confirm"));
                        buttons.finishLayout.setVisibility(View.GONE);
                    } else {
                        buttons.failText.setText(
                                ((ResourceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                                        .getString("failed"));
                    }
                    // For the author, the fail action is always hidden, overriding the isFailed
                    // text set just above.
                    if (isAuthor) {
                        buttons.draftLayout.setVisibility(View.VISIBLE);
                        buttons.failLayout.setVisibility(View.GONE);
                    } else {
                        buttons.draftLayout.setVisibility(View.GONE);
                        buttons.failLayout.setVisibility(
                                ((TicketActions) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null))
                                        .canFail(meta) ? View.VISIBLE : View.GONE);
                    }
                }
            } else {
                buttons.draftLayout.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
                buttons.finishLayout.setVisibility(View.GONE);
                buttons.confirmLayout.setVisibility(View.GONE);
                buttons.deferLayout.setVisibility(View.GONE);
                buttons.failLayout.setVisibility(View.GONE);
            }
        }

        // The label shows getFakeId and is hidden for drafts. bindDeadline receives this same view
        // along with deadlineIcon.
        this.ticketTypeText.setVisibility(!meta.isDraft() ? View.VISIBLE : View.GONE);
        this.ticketTypeText.setText(String.valueOf(meta.getFakeId()));
        MetaViewBinder.INSTANCE.bindDeadline(meta, this.ticketTypeText, this.deadlineIcon);
        MetaViewBinder.INSTANCE.bindStatusIcons(meta, this.lockIcon, this.statusIcon);

        // Uses the prepared copy's id, the same id used for the repository lookups.
        final long ticketId = prepared.meta.getId();
        try {
            this.titleView.setText(prepared.preparedHeader == null ? "" : prepared.preparedHeader);
            // getDateColor is used for the title, with the alarm flag set for non-positive ids, so
            // when a theme is set such tickets get colorAccentNegative.
            this.titleView.setTextColor(TicketColors.INSTANCE.getDateColor(ticketId <= 0));
        } catch (Exception e) {
            // the title is cosmetic, a failure here must not break binding
        }

        // A second lookup, through KoinHolder, supplies the Meta used for the draft state and the
        // message colour, again falling back to the prepared copy.
        final Meta freshMetaForTicketLink = KoinHolder.getMetaRepository(this).getMeta(prepared.meta.getId());
        final Meta actualMetaForTicket = freshMetaForTicketLink != null ? freshMetaForTicketLink : prepared.meta;
        PreparedDraft preparedDraft = MetaCache.INSTANCE.refreshState(actualMetaForTicket).preparedDraft;
        MessageDraft draft = preparedDraft != null ? preparedDraft.draft : null;
        // isValidDraft is null when there is no draft. Null and FALSE both count as not valid
        // below.
        Boolean isValidDraft = draft != null ? draft.isValid(new HasOtherMembers(draft.getTicketId())) : null;
        final boolean preparedDraftIsValid = isValidDraft == Boolean.TRUE;
        // The alarm colour needs a positive alarm date, status 4 or 2, and no valid draft.
        // Example: alarmDate 5, status 2 and no draft give withAlarm true, so the text uses
        // colorAccentNegative unless the last message is a parseable announcement, which is
        // checked first.
        final int resBackcolor = TicketColors.INSTANCE.getLastMessageColor(
            actualMetaForTicket.getLastMessage(),
            preparedDraftIsValid,
            actualMetaForTicket.getAlarmDate() > 0
                    && (actualMetaForTicket.getStatusId() == 4 || actualMetaForTicket.getStatusId() == 2)
                    && !preparedDraftIsValid
        );
        this.lastMessageText.setTextColor(resBackcolor);
        // The highlight colour is always colorAccentPositive from the theme attributes, whatever
        // themeConfig holds.
        this.lastMessageText.setHighlightColor(
                ((ResourceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                        .resolveAttribute(R.attr.colorAccentPositive));
        // A prepared mention highlight wins over the plain prepared text and is set as a SPANNABLE
        // buffer.
        if (prepared.preparedMentionsHighlight != null) {
            this.lastMessageText.setText(prepared.preparedMentionsHighlight, TextView.BufferType.SPANNABLE);
        } else {
            this.lastMessageText.setText(prepared.preparedText);
        }
        // INVISIBLE rather than GONE keeps the date's space in the layout when preparedTime is 0.
        // The text below is still computed and set.
        this.lastMessageDate.setVisibility(prepared.preparedTime != 0 ? View.VISIBLE : View.INVISIBLE);

        // today: time, yesterday: word, within a week: weekday, same year: dd.MM, else dd.MM.yy
        final DateHelper dateHelper = DateHelper.instance;
        final long date = prepared.preparedTime;
        String dateText = "";
        if (dateHelper.isToday(date)) {
            dateText = dateHelper.formatTime(date);
        } else if (dateHelper.isYesterday(date)) {
            dateText = ((ResourceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                    .getString("yesterday");
        } else {
            final Calendar messageDay = Calendar.getInstance();
            messageDay.setTimeInMillis(date);
            final Calendar now = Calendar.getInstance();
            now.setTimeInMillis(DateHelper.timeProvider.now());
            // Both calendars are cut back to local midnight so the subtraction counts whole days.
            // Example: now is 10:00 on the 10th and the message is 23:00 on the 7th; the midnights
            // are 3 days apart, so daysAgo is 3 and a weekday is shown.
            now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            now.set(Calendar.MILLISECOND, 0);
            messageDay.set(messageDay.get(Calendar.YEAR), messageDay.get(Calendar.MONTH), messageDay.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            messageDay.set(Calendar.MILLISECOND, 0);
            // counts calendar days between the two midnights, rounded to absorb daylight saving
            // shifts; future timestamps go negative
            final int daysAgo = (int) Math.round((now.getTimeInMillis() - messageDay.getTimeInMillis()) / 86400000.0);
            // Any other daysAgo value goes to the dd.MM formats below.
            if (2 <= daysAgo && daysAgo <= 7) {
                final Calendar dayCalendar = Calendar.getInstance();
                dayCalendar.setTimeInMillis(date);
                final int day = dayCalendar.get(Calendar.DAY_OF_WEEK);
                // Calendar numbers SUNDAY as 1 through SATURDAY as 7, so day - 1 indexes these
                // keys; Wednesday, 4, gives 'wed'. Outside that range dateText stays empty.
                final String[] keys = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
                if (1 <= day && day <= 7) {
                    dateText = ((ResourceService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null))
                            .getString(keys[day - 1]);
                }
            } else if (messageDay.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                // For the same calendar year, only day and month are shown, using the default
                // locale and time zone. Example: a message from 3 March this year, 20 days ago,
                // shows '03.03'.
                dateText = new SimpleDateFormat("dd.MM").format(new Date(date));
            } else {
                final Calendar yearCalendar = Calendar.getInstance();
                yearCalendar.setTimeInMillis(date);
                // the year suffix is zero-padded to two digits: a date in 2005 gives "05", e.g. "03.04.05"
                dateText = new SimpleDateFormat("dd.MM").format(new Date(date)) + "." + String.format("%02d", yearCalendar.get(Calendar.YEAR) % 100);
            }
        }
        this.lastMessageDate.setText(dateText);
        this.lastMessageDate.setTextColor(TicketColors.INSTANCE.getTextColor());

        // Records the wall-clock time of this bind on the prepared item itself.
        prepared.preparedInvalidationTimestamp = System.currentTimeMillis();
    }

    /**
     * Recolours the row for the current theme without rebinding texts, using cachedMeta rather
     * than the repository copy that bind prefers. It runs the base background first, then
     * applyTheme and the date colour.
     */
    @Override
    public void applyBackground() {
        super.applyBackground();
        applyTheme();
        this.lastMessageDate.setTextColor(TicketColors.INSTANCE.getTextColor());

        final Meta meta = this.cachedMeta;
        // Without a bound meta, only neutral colours are set: no announcement, no alarm, and a
        // non-alarm title colour.
        if (meta == null) {
            this.lastMessageText.setTextColor(TicketColors.INSTANCE.getLastMessageColor(null, false, false));
            this.titleView.setTextColor(TicketColors.INSTANCE.getDateColor(false));
        } else {
            // Status icons, title colour, deadline and message colour are refreshed only when
            // MetaCache reports the meta as prepared or its status is -2. Otherwise the colours
            // set by the last bind stay.
            if (MetaCache.INSTANCE.isPrepared(meta) || meta.getStatusId() == -2) {

                MetaViewBinder.INSTANCE.bindStatusIcons(
                    meta,
                    this.lockIcon,
                    this.statusIcon
                );

                // Same title rule as in bind: non-positive ids pass alarm as true.
                this.titleView.setTextColor(TicketColors.INSTANCE.getDateColor(meta.getId() <= 0));
                MetaViewBinder.INSTANCE.bindDeadline(meta, this.ticketTypeText, this.deadlineIcon);
                int textColorById = 0;
                // as in bind, only a valid prepared draft counts here, and it suppresses the
                // alarm colour
                PreparedDraft preparedDraft = MetaCache.INSTANCE.refreshState(meta).preparedDraft;
                if (preparedDraft != null && preparedDraft.draft != null
                        && Boolean.TRUE.equals(preparedDraft.draft.isValid(new HasOtherMembers(preparedDraft.draft.getTicketId())))) {
                    textColorById = TicketColors.INSTANCE.getLastMessageColor(meta.getLastMessage(), true, false);
                } else {
                    textColorById = TicketColors.INSTANCE.getLastMessageColor(meta.getLastMessage(), false,
                            meta.getAlarmDate() > 0 && (meta.getStatusId() == 4 || meta.getStatusId() == 2));
                }
                this.lastMessageText.setTextColor(textColorById);
            }
        }
    }

    /**
     * These getters expose the swipe-action layouts found in the constructor.
     */
    @Override
    public final LinearLayout getFinishLayout() {
        return this.finishLayout;
    }

    @Override
    public final LinearLayout getDeferLayout() {
        return this.deferLayout;
    }

    @Override
    public final LinearLayout getDraftLayout() {
        return this.draftLayout;
    }

    @Override
    public final LinearLayout getConfirmLayout() {
        return this.confirmLayout;
    }

    @Override
    public final LinearLayout getFailLayout() {
        return this.failLayout;
    }

    @Override
    public ViewGroup getContentLayout() {
        return this.contentLayout;
    }

    /**
     * getMeta and setMeta below work on cachedMeta, not the base meta field.
     */
    @Override
    public Meta getMeta() {
        return this.cachedMeta;
    }

    @Override
    public SwipeLayout getSwipeLayout() {
        return this.swipeLayout;
    }

    @Override
    public void setMeta(final Meta meta) {
        this.cachedMeta = meta;
    }
}
