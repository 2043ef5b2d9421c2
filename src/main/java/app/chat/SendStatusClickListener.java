/*
 * Click handler for the send status. It reads the presenter's meta and shows the sent status when
 * the meta reports success, or else the failed status when it reports failure.
 */
package app.chat;

import android.view.View;

import org.talnefen.messenger.activity.chat.ChatView;
import org.talnefen.messenger.database.database.Meta;

import kotlin.jvm.internal.Intrinsics;

public final class SendStatusClickListener implements View.OnClickListener {
  public final ChatView chatView;

  public SendStatusClickListener(ChatView chatView) {
    this.chatView = chatView;
  }

  @Override
  public final void onClick(View view) {
    final ChatView chatView = this.chatView;
    final ChatView noInstance = ChatView.instance;
    Intrinsics.checkNotNullParameter(chatView, "this$0");
    final ChatPresenter chatPresenter = chatView.getChatPresenter();
    if (chatPresenter != null) {
      final Meta meta = chatPresenter.getMeta();
      Boolean success;
      if (meta == null) {
        success = null;
      } else {
        success = meta.isSuccess();
      }
      // A null meta yields null, which equals neither TRUE nor FALSE, so nothing is shown. Success
      // is checked first, so a meta reporting both shows only the sent status.
      if (Intrinsics.areEqual(success, Boolean.TRUE)) {
        chatPresenter.getInteractor().showSentStatus();
      } else {
        Boolean failed;
        // The meta is fetched again here rather than reused, so the failure check reads the
        // presenter's current value.
        Meta meta2 = chatPresenter.getMeta();
        if (meta2 == null) {
          failed = null;
        } else {
          failed = meta2.isFailed();
        }
        if (Intrinsics.areEqual(failed, Boolean.TRUE)) {
          chatPresenter.getInteractor().showFailedStatus();
        }
      }
    }
  }
}
