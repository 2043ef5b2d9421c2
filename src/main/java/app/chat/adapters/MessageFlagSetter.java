/*
 * A Kotlin function object that carries one boolean. Applied to a ChatItemHolder, it passes the
 * flag to onLoadingChanged. Holders that are not LoadingStateListener are left untouched, and the
 * call returns Unit either way.
 */
package app.chat.adapters;

import app.chat.holder.ChatItemHolder;
import app.chat.holder.LoadingStateListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Forwards the captured flag to any holder that implements LoadingStateListener
public final class MessageFlagSetter extends Lambda implements Function1 {
    /**
     * Captured at construction and passed unchanged to every holder this function is applied to.
     */
    public final boolean $mute;

    public MessageFlagSetter(boolean z) {
        super(1);
        this.$mute = z;
    }

    @Override
    public Object invoke(Object obj) {
        ChatItemHolder attachmentViewHolder = (ChatItemHolder) obj;
        Intrinsics.checkNotNullParameter(attachmentViewHolder, "it");
        if (attachmentViewHolder instanceof LoadingStateListener) {
            ((LoadingStateListener) attachmentViewHolder).onLoadingChanged(this.$mute);
        }
        return Unit.INSTANCE;
    }
}
