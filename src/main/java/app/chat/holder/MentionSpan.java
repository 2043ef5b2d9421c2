/*
 * A clickable mention span that ChatViewHolder places over '@name' in a chat message. A click
 * opens the mentioned user's profile through the holder's adapter, but only when the current
 * user's contact is known, the mention is not the current user's own name, and the mentioned
 * contact is a member of the chat ticket. When drawn, mentions in ordinary messages are underlined
 * and colored colorAccentPositive, while announcement mentions use the announcement text color.
 */
package app.chat.holder;

import org.talnefen.messenger.R;
import android.text.TextPaint;
import android.view.View;

import app.di.KoinHolder;

import java.util.Objects;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Message;

import app.message.data.MessageStore;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class MentionSpan extends app.mention.MentionSpan
{
    public final Message mentionMessage;
    public final ChatViewHolder holder;
    public final String mentionName;
    public final Contact mentionContact;
    
    public MentionSpan(final Message mentionMessage, final ChatViewHolder holder, final String mentionName, final Contact mentionContact) {
        this.mentionMessage = mentionMessage;
        this.holder = holder;
        this.mentionName = mentionName;
        this.mentionContact = mentionContact;
    }
    
    @Override
    public void onClick(final View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        // owner is inherited from app.mention.MentionSpan; while it is null, clicks are ignored.
        if (owner == null) {
            return;
        }
        final Contact contact = ((DatabaseService)this.holder.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findContactById(((MessageStore)this.holder.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getCurrentUserId());
        String userName2;
        if (contact == null) {
            userName2 = null;
        }
        else {
            userName2 = contact.getUserName();
        }
        // Only mentions of other chat members are clickable
        if (userName2 != null && !Intrinsics.areEqual(this.mentionName, userName2)) {
            if (!this.holder.isMemberUser(this.mentionContact.getId())) return;
            final ChatViewHolder holder = this.holder;
            final String mentionName = this.mentionName;
            Objects.requireNonNull(holder);
            if (mentionName != null) {
                try {
                    // Any exception from opening the profile is swallowed, so a failed navigation
                    // leaves the click with no effect.
                    holder.adapter.openUserProfile(mentionName);
                } catch (Throwable e) {}
            }
        }
    }
    
    @Override
    public void updateDrawState(final TextPaint textPaint) {
        Intrinsics.checkNotNullParameter(textPaint, "ds");
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(!this.mentionMessage.isAnnouncement());
        // A bgColor of zero means no background is drawn behind the span, whatever the superclass
        // set.
        textPaint.bgColor = 0;
        textPaint.setColor(this.mentionMessage.isAnnouncement() ? this.holder.getTextColorFor(this.mentionMessage) : KoinHolder.getThemeResolver(this.holder).getThemeData(R.attr.colorAccentPositive));
    }
}
