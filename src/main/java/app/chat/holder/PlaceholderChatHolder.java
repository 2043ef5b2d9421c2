/*
 * Chat row holder that does nothing: it keeps its view but changes no state on bind or detach, so
 * the layout shows as inflated.
 */
package app.chat.holder;

import android.view.View;

import app.chat.model2.ChatItem;

import kotlin.jvm.internal.Intrinsics;

public final class PlaceholderChatHolder extends ChatItemHolder {
    public PlaceholderChatHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    @Override 
    public void updateItem(ChatItem chatAdapted, int i2) {
        // Both callbacks only null-check the item; no view is touched.
        Intrinsics.checkNotNullParameter(chatAdapted, "chatAdapted");
    }

    @Override 
    public void onItemDetached(ChatItem chatAdapted, int i2) {
        Intrinsics.checkNotNullParameter(chatAdapted, "chatAdapted");
    }

    @Override 
    public View getContainerView() {
        View view = this.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        return view;
    }
}
