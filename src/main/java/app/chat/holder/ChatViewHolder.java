/*
 * Binds one chat message row. updateItem first decides whether the sender header shows, then sets
 * the delivery status icon, retry click handlers, the decrypted text with clickable mention spans,
 * colors and link handling; onItemUpdated reaches the same code and posts it to the main thread
 * when called from another thread. updateHeaderVisibility hides the header and calls
 * showMessageHeader only when the item at the next index is a date bubble, falls on another day,
 * has another author or is more than five minutes apart. lastMessage keeps the last bound message
 * for getMessageId and onLoadingChanged, and services are fetched from Koin on each use.
 */
package app.chat.holder;

import android.os.Handler;
import org.koin.java.KoinJavaComponent;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.view.HackyTextView;
import org.json.JSONObject;

import app.announcement.AnnouncementMessage;
import app.announcement.MentionIdToName;
import app.crypto.CryptoService;
import app.chat.adapters.ChatAdapter;
import app.chat.bubble.BubbleDate;
import app.chat.display.MessageDisplayFactory;
import app.chat.listener.MessageObserver;
import app.chat.model2.ChatItem;
import app.display.AnnouncementColorResolver;
import app.links2.LinkBoundaryFilter;
import app.links2.SpanLinkRemover;
import app.media.avatar.AvatarLoader;
import app.mention.MentionMovementMethod;
import app.session.DateFormatter;
import app.theme.api.ThemeResolver;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

public final class ChatViewHolder extends ChatItemHolder implements LoadingStateListener, MessageObserver, KoinComponent {
    /**
     * Supplies chat settings, contacts, items by position, the ticket id and profile opening; the
     * constructor casts it to ChatAdapter to set the text size, so any other implementation fails
     * there with ClassCastException.
     */
    public final ChatViewCallbacks adapter;
    public TextView nameView;
    public TextView dateView;
    public HackyTextView messageView;
    public SimpleDraweeView avatarView;
    public LinearLayout contentLayout;
    public ImageView statusView;
    public final RelativeLayout imageLayout;

    /**
     * Set by updateItem only when a Message with non-null text is bound, and kept until the next
     * such bind.
     */
    public Message lastMessage;

    public ChatViewHolder(View itemView, ChatViewCallbacks adapter) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        this.adapter = adapter;

        nameView = itemView.findViewById(R.id.dialog_chat_name);
        dateView = itemView.findViewById(R.id.dialog_chat_date_message);
        messageView = itemView.findViewById(R.id.dialog_chat_message);
        avatarView = itemView.findViewById(R.id.dialog_chat_avatar);
        contentLayout = itemView.findViewById(R.id.message_content_layout);

        statusView = itemView.findViewById(R.id.message_status);
        imageLayout = itemView.findViewById(R.id.dialog_chat_image_layout);

        ((ChatAdapter) adapter).setTextSizes(14, messageView);
    }

    /**
     * Shows the time, sender name, avatar and a name click handler; it returns with nothing
     * changed for object type 1, for announcements from user id 1, and for items that are not a
     * Message.
     */
    public final void showMessageHeader(ChatItem chatItem, int position) {
        Message message = null;
        if (chatItem.getObjectType() == 1) {
            return;
        }
        if (chatItem.getUserId() == 1 && chatItem instanceof Message && ((Message) chatItem).isAnnouncement()) {
            return;
        }
        if (chatItem instanceof Message) {
            message = (Message) chatItem;
        }

        if (message == null) {
            return;
        } else {
            dateView.setVisibility(View.VISIBLE);
            DateFormatter chatSettings = adapter.getChatSettings();
            long timestamp = chatItem.getTimestamp();
            Objects.requireNonNull(chatSettings);
            // Turns the millisecond timestamp into seconds, adds the zone offset, then takes the
            // minute within the hour and the hour within the day; e.g. 3,723,000 ms with offset 0
            // gives 3723 s, shown as 01:02.
            long timeSeconds = (timestamp / 1000) + chatSettings.timeZoneOffset;
            int minutes = (int) ((timeSeconds / 60) % 60);
            int hours = (int) ((timeSeconds / 3600) % 24);
            StringBuilder hourStringBuilder = new StringBuilder();
            if (hours < 10) {
                hourStringBuilder.append("0");
            } else {
                hourStringBuilder.append("");
            }
            hourStringBuilder.append(hours);
            String minuteString = minutes < 10 ? "0" + minutes : "" + minutes;
            dateView.setText(hourStringBuilder.toString() + ":" + minuteString);
            nameView.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.VISIBLE);
            Contact contactById = adapter.findContactById(message.getUserId());
            // The stored contact's user name is preferred; without a contact the sender name comes
            // from the display object MessageDisplayFactory builds for the message.
            nameView.setText(contactById != null ? contactById.getUserName() : MessageDisplayFactory.create(message).getSenderName());
            avatarView.setVisibility(View.VISIBLE);
            AvatarLoader avatarLoader = AvatarLoader.instance;
            avatarLoader.showAvatar(contactById, avatarView, avatarLoader.getDimensionPixels(R.dimen.chat_avatar_size));
            nameView.setOnClickListener(new NameClickListener(this, position));
            contentLayout.setBackgroundColor(((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.chatMessageBackground));
        }
    }

    /**
     * All header parts are hidden first, so that a row with no header keeps none of them from an
     * earlier bind; then this item is compared with the one at the next index.
     */
    public final void updateHeaderVisibility(ChatItem chatItem, int position) {
        imageLayout.setVisibility(View.GONE);
        avatarView.setVisibility(View.GONE);
        nameView.setVisibility(View.GONE);
        dateView.setVisibility(View.GONE);

        contentLayout.setBackgroundColor(((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.chatMessageBackground));

        long userId = chatItem.getUserId();
        // The neighbour index is position + 1, except when position equals getItemCount2(), where
        // that count itself is used; e.g. position 4 reads item 5, but with a count of 4 it reads
        // item 4.
        int userIdTemp = (position == adapter.getItemCount2() ? adapter.getItemCount2() : position + 1);
        long userId2 = adapter.getChatAt(userIdTemp).getUserId();
        ChatItem nextItem = adapter.getChatAt(userIdTemp);
        // A BubbleDate at the neighbour index always gets the header shown.
        if (nextItem instanceof BubbleDate) {
            showMessageHeader(chatItem, position);
        } else {
            DateFormatter chatSettings = adapter.getChatSettings();
            long timeStampChatItem = chatItem.getTimestamp();
            long timestampChatAtUserId2 = adapter.getChatAt(userIdTemp).getTimestamp();
            Objects.requireNonNull(chatSettings);
            long timeSecondsChatItem = (timeStampChatItem / 1000) + chatSettings.timeZoneOffset;
            long timeSecondChatAtUserId2 = (timestampChatAtUserId2 / 1000) + chatSettings.timeZoneOffset;
            // Both shifted second values are turned back into milliseconds and read in the
            // settings' time zone; field 5 is Calendar.DAY_OF_MONTH, so only the day of the month
            // is compared, not the month or year.
            Calendar calendar = Calendar.getInstance(chatSettings.timeZone);
            calendar.setTimeInMillis(timeSecondsChatItem * 1000);
            int weekDay = calendar.get(5);
            calendar.setTimeInMillis(timeSecondChatAtUserId2 * 1000);
            // Header is shown on a day change, an author change or a gap of more than five minutes
            if ((weekDay == calendar.get(5) ? 1 : 0) == 0) {
                showMessageHeader(chatItem, position);
            } else if ((userId != userId2 || chatItem.getTimestamp() - adapter.getChatAt(userIdTemp).getTimestamp() > 300000) && chatItem != nextItem) {
                showMessageHeader(chatItem, position);
            }
        }
    }

    @Override
    public void onItemUpdated(ChatItem chatItem) {
        Intrinsics.checkNotNullParameter(chatItem, "chatItem");
        if (Intrinsics.areEqual(Looper.getMainLooper(), Looper.myLooper())) {
            updateItem(chatItem, getAdapterPosition());
            return;
        }
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ChatItemBindTask(this, chatItem));
    }

    @Override
    public void onItemDetached(ChatItem chatAdapted, int position) {
        Intrinsics.checkNotNullParameter(chatAdapted, "chatAdapted");
        if (!chatAdapted.isMessage()) {
            itemView.setVisibility(View.GONE);
            messageView.setTextColor(((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.primaryTextColor));
            return;
        }
        Message message = (Message) chatAdapted;
        updateHeaderVisibility(chatAdapted, position);
        CharSequence charSequence;
        if (message.isAnnouncement()) {
            MentionIdToName parsed = ((CryptoService) getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).decryptMessage(message);
            message.setParsedMentions(parsed);
            charSequence = parsed.text;
        } else {
            charSequence = ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("messageEncrypted");
        }
        if (charSequence != null && (charSequence.length() == 0 ? 1 : 0) == 0) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(charSequence);
            messageView.setTextColor(getTextColorFor(message));
        } else {
            messageView.setVisibility(View.GONE);
        }
        applyTextLinks(message);
    }

    /**
     * For an announcement, links are made clickable through KoinHolder. For any other message the
     * current text, if it is Spannable, goes to SpanLinkRemover.removeLinks with a
     * LinkBoundaryFilter built over the same text.
     */
    public final void applyTextLinks(Message message) {
        if (message.isAnnouncement()) {
            KoinHolder.makeLinksClickable(messageView);
        } else {
            AppCompatTextView scopedTextView = messageView;
            Intrinsics.checkNotNullParameter(scopedTextView, "<this>");
            CharSequence charSequence = scopedTextView.getText();
            Spannable spannableToUse = null;
            if (charSequence instanceof Spannable) {
                spannableToUse = (Spannable) charSequence;
            }
            if (spannableToUse != null) {
                SpanLinkRemover instance = SpanLinkRemover.INSTANCE;
                Intrinsics.checkNotNullParameter(spannableToUse, "spannable");
                instance.removeLinks(spannableToUse, new LinkBoundaryFilter(spannableToUse));
            }
        }
        // The shared MentionMovementMethod is created the first time it is needed, and is set only
        // when the view has none or has a movement method of another type.
        if (messageView.getMovementMethod() == null || !(messageView.getMovementMethod() instanceof MentionMovementMethod)) {
            TextView textView = messageView;
            if (MentionMovementMethod.instance == null) {
                MentionMovementMethod.instance = new MentionMovementMethod(null);
            }
            textView.setMovementMethod(MentionMovementMethod.instance);
        }
    }

    /**
     * An announcement takes its color from its JSON body, parsed into AnnouncementMessage and
     * resolved by AnnouncementColorResolver with chatAnnouncementText passed in; other messages
     * use primaryTextColor. Any failure, such as a JSONException from a body that is not a JSON
     * object, is rethrown unchecked through sneakyThrow.
     */
    public final int getTextColorFor(Message message) {
        try {
            int themeData;
            if (message.isAnnouncement()) {
                AnnouncementMessage companion = AnnouncementMessage.Companion;
                AnnouncementMessage parseJson = AnnouncementMessage.parse(new JSONObject(message.getMessage()));
                AnnouncementColorResolver instance = AnnouncementColorResolver.instance;
                themeData = instance.getAnnouncementColor(parseJson, R.attr.chatAnnouncementText);
            } else {
                themeData = ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.primaryTextColor);
            }
            return themeData;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * True when any current membership of the adapter's ticket has the given user id; an empty
     * list gives false. The list is fetched from the membership repository on each call.
     */
    public final boolean isMemberUser(long j) {
        List<Membership> findActualMembershipsByTicketId = KoinHolder.getMembershipRepository(this).findActualMembershipsByTicketId(adapter.getTicketId());
        boolean z = true;
        if (!(findActualMembershipsByTicketId instanceof Collection) || !findActualMembershipsByTicketId.isEmpty()){
            Iterator<Membership> it = findActualMembershipsByTicketId.iterator();
            while (it.hasNext()) {
                if (it.next().getUserId() == j) {
                    return z;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public long getMessageId() {
        Message message = this.lastMessage;
        return message == null ? -1 : message.getMessageId();
    }

    @Override
    public void onLoadingChanged(boolean bl) {
        if (bl) {
            messageView.setTextIsSelectable(true);
        } else {
            messageView.setTextIsSelectable(false);
        }
        Message message = this.lastMessage;
        if (message != null) {
            applyTextLinks(message);
        }
    }

    @Override
    public void updateItem(ChatItem chatAdapted, int position) {
        ChatItem retry = null;
        Intrinsics.checkNotNullParameter(chatAdapted, "chatAdapted");
        updateHeaderVisibility(chatAdapted, position);
        if (chatAdapted.getObjectType() == 1) {
            return;
        }
        Message message = null;
        if (chatAdapted instanceof Message) {
            message = (Message) chatAdapted;
        }
        if (message != null) {
            // A failed delivery wins over sending; a message in neither state gets resource id 0,
            // which leaves the status view with no image.
            statusView.setImageResource(message.isDeliveringFailed() ? ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(R.attr.chatStatusFailedIcon) : message.isSending() ? ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(R.attr.chatStatusSendingIcon) : 0);
        }
        if (chatAdapted instanceof Message) {
            retry = chatAdapted;
        }
        Message msg = (Message) retry;
        if (msg == null) {
            messageView.setVisibility(View.GONE);
            return;
        }
        if (msg.getMessage() == null) {
            messageView.setVisibility(View.GONE);
            return;
        }
        messageView.setVisibility(View.VISIBLE);
        this.lastMessage = msg;
        // An undelivered message makes both the row and its text clickable; a delivered one has
        // both listeners removed, so handlers from an earlier bind do not stay on the view.
        if (!msg.isDelivered()) {
            getContainerView().setOnClickListener(new ItemSelectClickListener(this));
            messageView.setOnClickListener(new ItemRetryClickListener(this));
        } else {
            getContainerView().setOnClickListener(null);
            messageView.setOnClickListener(null);
        }

        MentionIdToName parsed = ((CryptoService) getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null)).decryptMessage(msg);
        msg.setParsedMentions(parsed);
        // With mentions, spans are built over the decrypted text; with none, non-empty text is
        // shown plainly and empty text hides the view.
        if (!parsed.names.isEmpty()) {
            TextView mentionsSpannable = messageView;
            String mentionText = parsed.text;
            Map<Integer, Long> parsedNames = parsed.names;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mentionText);
            // Contacts for all mentioned ids are fetched in one query and sorted with
            // ContactNameComparator before their names are matched.
            List contacts = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findContactsByIds(CollectionsKt.toMutableList(parsedNames.values()));
            Intrinsics.checkNotNullExpressionValue(contacts, "get<DatabaseService>().findContactsByIds(parsedNames.values.toMutableList())");
            Iterator it = CollectionsKt.sortedWith(contacts, new ContactNameComparator<>()).iterator();
            while (true){
                if (!it.hasNext()){
                    break;
                }
                Contact user = (Contact) it.next();
                String name = user.getUserName();
                if (name != null){
                    int startIndex = -1;
                    // Every "@name" occurrence of a mentioned contact gets a clickable span
                    while (true){
                        // The search is case-sensitive and starts just after the previous hit; a
                        // hit counts only when an '@' comes before it and the message holds a
                        // mention of that contact's id.
                        int location = StringsKt.indexOf(mentionText, name, startIndex + 1, false);
                        startIndex = location;
                        if (location == -1){
                            break;
                        }
                        boolean mentionBefore = startIndex > 0 && mentionText.charAt(startIndex - 1) == '@' && msg.hasMention(user.getId());
                        if (!mentionBefore){
                            continue;
                        }
                        // The span covers the '@' and the name, end exclusive; e.g. "Ann" found at
                        // 7 in "Hello @Ann" gives the span 6 to 10.
                        spannableStringBuilder.setSpan(new MentionSpan(msg, this, name, user), (startIndex - 1), (name.length() + startIndex), 0);
                    }
                }
            }
            // SPANNABLE keeps the stored text a Spannable, which applyTextLinks needs before it
            // can act on link spans.
            mentionsSpannable.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        } else if ((parsed.text.length() > 0 ? 1 : 0) != 0) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(parsed.text);
        } else {
            messageView.setVisibility(View.GONE);
        }
        messageView.setHighlightColor(((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.chatHighlightColor));
        messageView.setTextColor(getTextColorFor(msg));
        applyTextLinks(msg);
    }

    @Override
    public View getContainerView() {
        View view = this.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        return view;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T lets the compiler treat the throw as unchecked; the RuntimeException
        // return type is never reached and only lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
