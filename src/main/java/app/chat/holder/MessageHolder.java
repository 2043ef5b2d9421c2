/*
 * Binds one chat item to a row that shows a text message, with strings and colors fetched from
 * Koin-provided services. Both updateItem and onItemDetached route to bindMessage. bindMessage
 * hides rows that are not messages, decrypts and parses announcements into display text, and shows
 * a themed placeholder for other messages. Text color comes from the announcement color resolver
 * or from the theme's primary text color. onLoadingChanged toggles text selection, and both it and
 * bindMessage end by making links in the message view clickable.
 */
package app.chat.holder;

import android.view.View;
import org.koin.java.KoinJavaComponent;
import android.widget.TextView;

import app.announcement.AnnouncementAlarmMessage;
import app.announcement.AnnouncementMessage;
import app.announcement.MentionIdToName;
import app.crypto.CryptoService;
import app.cache.translit.DateFormats;
import app.chat.model2.ChatItem;
import app.display.AnnouncementColorResolver;
import app.theme.api.ThemeResolver;

import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.view.HackyTextView;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class MessageHolder extends ChatItemHolder implements LoadingStateListener, KoinComponent {

    public final ChatCallbacks owner;
    public TextView dateView;
    public HackyTextView messageView;

    public MessageHolder(View itemView, ChatCallbacks owner) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        Intrinsics.checkNotNullParameter(owner, "owner");
        this.owner = owner;
        TextView textView = (TextView) itemView.findViewById(R.id.dialog_chat_date_message);
        Intrinsics.checkNotNullExpressionValue(textView, "itemView.dialog_chat_date_message");
        this.dateView = textView;
        HackyTextView hackyTextView = (HackyTextView) itemView.findViewById(R.id.dialog_chat_message);
        Intrinsics.checkNotNullExpressionValue(hackyTextView, "itemView.dialog_chat_message");
        this.messageView = hackyTextView;
    }

    @Override // app.chat.holder.ChatItemHolder
    public void onItemDetached(ChatItem chatAdapted, int i2) {
        Intrinsics.checkNotNullParameter(chatAdapted, "chatAdapted");
        // Detaching runs the same full bind as updateItem, so the row keeps showing the item's
        // content rather than being cleared.
        bindMessage(chatAdapted);
    }

    @Override // org.koin.core.KoinComponent
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override // app.chat.holder.LoadingStateListener
    public void onLoadingChanged(boolean z) {
        // Text can be selected only while loading is true; links are reapplied after each change
        // of selectability.
        if (z) {
            this.messageView.setTextIsSelectable(true);
        } else {
            this.messageView.setTextIsSelectable(false);
        }
        KoinHolder.makeLinksClickable(this.messageView);
    }

    @Override // app.chat.holder.ChatItemHolder
    public void updateItem(ChatItem chatAdapted, int i2) {
        Intrinsics.checkNotNullParameter(chatAdapted, "chatAdapted");
        bindMessage(chatAdapted);
    }

    @Override // app.chat.holder.ChatItemHolder
    public View getContainerView() {
        View view = this.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        return view;
    }

    public final void bindMessage(ChatItem chatAdapted) {
        // A non-message item collapses the whole row (8 is View.GONE) and resets the text color,
        // so a reused view does not keep a previous announcement color.
        if (!chatAdapted.isMessage()) {
            this.itemView.setVisibility(8);
            this.messageView.setTextColor(((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.primaryTextColor));
            return;
        }
        Message message = (Message) chatAdapted;
        // 0 is View.VISIBLE; the date view is hidden for every bound message.
        this.itemView.setVisibility(0);
        this.dateView.setVisibility(8);
        CharSequence spanned = null;
        if (message.isAnnouncement()) {
            // Decryption yields the display text plus resolved mentions, and the mentions are
            // stored on the message before it is parsed.
            MentionIdToName mentionIdToName = ((CryptoService) getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).decryptMessage(message);
            message.setParsedMentions(mentionIdToName);
            AnnouncementMessage companion = AnnouncementMessage.Companion;
            AnnouncementMessage parseMessage = AnnouncementMessage.parseMessage(message);
            // Only an alarm announcement whose action is exactly "alarmEnd" gets a suffix: the
            // message timestamp, read as milliseconds and formatted with the full date format for
            // the user's language, so text "Alarm" becomes "Alarm: " followed by that date.
            if ((parseMessage instanceof AnnouncementAlarmMessage) && Intrinsics.areEqual(((AnnouncementAlarmMessage) parseMessage).action, "alarmEnd")) {
                int G = KoinHolder.getSharedPreferenceService(this).getLanguage();
                DateFormats dateFormats = DateFormats.instance;
                String format = DateFormats.getFullDateFormat(G).format(new Date(message.getTimestamp()));
                spanned = mentionIdToName.text + ": " + format;
            } else {
                spanned = mentionIdToName.text;
            }
        } else {
            // Non-announcement messages never show their content here; they show the theme's
            // "messageEncrypted" string instead.
            spanned = ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("messageEncrypted");
        }
        // A null or empty result hides only the text view; the row itself stays visible.
        if (spanned == null || spanned.length() == 0) {
            this.messageView.setVisibility(8);
        } else {
            this.messageView.setVisibility(0);
            this.messageView.setText(spanned);
            HackyTextView hackyTextView = this.messageView;
            int i;
            if (message.isAnnouncement()) {
                AnnouncementMessage companion2 = AnnouncementMessage.Companion;
                JSONObject json;
                // The announcement's raw message is parsed again as JSON to pick its color;
                // malformed JSON is rethrown unchecked through sneakyThrow, so it leaves
                // bindMessage as a JSONException.
                try {
                    json = new JSONObject(message.getMessage());
                } catch (JSONException e) {
                    throw MessageHolder.<RuntimeException>sneakyThrow(e);
                }
                AnnouncementMessage parseJson; try { parseJson = AnnouncementMessage.parse(json); } catch (JSONException e) { throw MessageHolder.<RuntimeException>sneakyThrow(e); }
                i = AnnouncementColorResolver.instance.getAnnouncementColor(parseJson, R.attr.chatAnnouncementText);
            } else {
                i = ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.primaryTextColor);
            }
            hackyTextView.setTextColor(i);
        }
        // Runs on every message path, including the one with empty text, but not after the early
        // return for non-message items.
        KoinHolder.makeLinksClickable(this.messageView);
    }

    // Rethrows a checked exception unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
