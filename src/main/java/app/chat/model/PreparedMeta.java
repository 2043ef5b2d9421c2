/*
 * Caches the render-ready state for one Meta: prepared text, attachment groups, sender, header,
 * mention highlighting, time, last message and draft, plus an invalidation timestamp and a render
 * flag. The flag is a Kotlin delegated property backed by PreparedForRenderObservable. Setting it
 * false therefore also zeroes the timestamp that getVersion returns. isLastMessage tells whether
 * the cached last message still matches the Meta's current last message id.
 */
package app.chat.model;

import android.text.SpannableStringBuilder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;

public final class PreparedMeta {
    
    /**
     * Holds one KProperty describing isPreparedForRender, which is passed to the delegate's
     * getValue and setValue; index 0 must stay that property.
     */
    public static final KProperty<Object>[] propertyDelegates = new KProperty[] {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(PreparedMeta.class), "isPreparedForRender", "isPreparedForRender()Z"))
    };
    
    public final Meta meta;
    
    public String preparedText;
    public AttachmentsHolder preparedAttachments;
    public AttachmentsHolder preparedMediaAttachments;
    public Contact preparedSender;
    public String preparedHeader;
    public SpannableStringBuilder preparedMentionsHighlight;
    public long preparedTime;
    
    public long preparedInvalidationTimestamp;
    public Message preparedLastMessage;
    public PreparedDraft preparedDraft;
    
    public final ReadWriteProperty preparedForRenderDelegate;

    public PreparedMeta(Meta meta) {
        super();
        Intrinsics.checkNotNullParameter(meta, "meta");
        
        this.meta = meta;
        // Created after meta is assigned. The starting value false does not run afterChange, so
        // the timestamp keeps its default 0.
        this.preparedForRenderDelegate = (new PreparedForRenderObservable(false, false, this));
    }
    
    public final boolean isLastMessage(Meta meta) {
        Intrinsics.checkNotNullParameter(meta, "meta");
        
        // Without a cached last message the result is false, whatever id the Meta holds.
        Long l = (this.preparedLastMessage == null) ? null : this.preparedLastMessage.getId();
        long lastMessageId = meta.getLastMessageId();
        
        // For example, a cached id of 42 against a Meta last id of 42 gives true, and against 41
        // gives false.
        return (l != null) && (l.longValue() == lastMessageId);
    }
    
    public final boolean isPreparedForRender() {
        return (Boolean) this.preparedForRenderDelegate.getValue(this, propertyDelegates[0]);
    }

    /**
     * Writing through the delegate runs afterChange: false resets preparedInvalidationTimestamp,
     * and true leaves it unchanged.
     */
    public final void setPreparedForRender(boolean state) {
        this.preparedForRenderDelegate.setValue(this, propertyDelegates[0], state);
    }
    
    @Override
    public String toString() {
        // Reads the flag through the delegate, just as isPreparedForRender does.
        return "PreparedMeta(id=" + this.meta.getId() + ", fakeId=" + this.meta.getFakeId()
                + ", preparedInvalidationTimestamp=" + this.preparedInvalidationTimestamp
                + ", preparedLastMessage=" + this.preparedLastMessage + ", preparedHeader="
                + this.preparedHeader + ", preparedDraft=" + this.preparedDraft
                + ", preparedMentionsHighlight=" + this.preparedMentionsHighlight
                + ", isPreparedForRender=" + this.isPreparedForRender()
                + ", preparedSender=" + this.preparedSender + ')';
    }

    /** The version the ticket list compares: the time this state was last invalidated, 0 when not set. */
    public final long getVersion() {
        return this.preparedInvalidationTimestamp;
    }
}
