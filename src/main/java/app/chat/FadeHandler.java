/*
 * Fades the chat's time label in or out when a message arrives. A message with what 10 animates
 * its alpha to 1 (opaque), and what 11 animates it to 0 (transparent), each over 500 ms.
 */
package app.chat;

import org.talnefen.messenger.R;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import org.talnefen.messenger.activity.chat.ChatView;

import kotlin.jvm.internal.Intrinsics;

public final class FadeHandler extends Handler {
    public final ChatView chatView;

    public FadeHandler(ChatView chatView) {
        super();
        this.chatView = chatView;
    }

    @Override
    public void handleMessage(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Any other what value matches neither case and is ignored. Both cases only change
        // opacity, so the label keeps its place in the layout.
        switch(msg.what) {
            case 10:
                TextView chatSystemTime = (TextView)chatView.findViewById(R.id.dialog_chat_time);
                chatSystemTime.animate().alpha(1.0F).setDuration(500L);
                break;
            case 11:
                TextView chatSystemTime1 = (TextView)chatView.findViewById(R.id.dialog_chat_time);
                chatSystemTime1.animate().alpha(0.0F).setDuration(500L);
        }

    }
}
