/*
 * Row holder for the chat list's loading indicator. It shows the adapter's loading text once, when
 * built, and ignores every later bind and detach.
 */
package app.chat.holder;

import android.view.View;
import android.widget.TextView;

import app.chat.model2.ChatItem;
import app.chat.adapters.ChatAdapter;

import org.talnefen.messenger.R;

import kotlin.jvm.internal.Intrinsics;

public final class LoadingHolder extends ChatItemHolder {

    public final TextView loadingMessage;

    public LoadingHolder(View itemView, ChatMarker owner) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        Intrinsics.checkNotNullParameter(owner, "owner");
        TextView textView = (TextView) itemView.findViewById(R.id.loading_msg);
        Intrinsics.checkNotNullExpressionValue(textView, "itemView.loading_msg");
        // The label text is set just below from the owner, which must actually be a ChatAdapter or
        // the cast throws ClassCastException; nothing refreshes the text afterwards.
        this.loadingMessage = textView;
        ((TextView) itemView.findViewById(R.id.loading_msg)).setText(((ChatAdapter) owner).getLoadingMessage());
    }

    @Override // app.chat.holder.ChatItemHolder
    public void updateItem(ChatItem chatAdapted, int position) {
        // Nothing is rebound here: the text set in the constructor stays for the holder's whole
        // life.
        Intrinsics.checkNotNullParameter(chatAdapted, "chatAdapted");
    }

    @Override // app.chat.holder.ChatItemHolder
    public void onItemDetached(ChatItem chatAdapted, int position) {
        Intrinsics.checkNotNullParameter(chatAdapted, "chatAdapted");
    }

    @Override // app.chat.holder.ChatItemHolder
    public View getContainerView() {
        // The container is the row's root view itself.
        View view = this.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        return view;
    }
}
