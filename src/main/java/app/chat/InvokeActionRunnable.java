/*
 * Adapts a Kotlin Function0 so it can run wherever a Runnable is expected. run invokes the action
 * and fails fast if it is null.
 */
package app.chat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.activity.chat.ChatView;

public final class InvokeActionRunnable implements Runnable {
  public final Function0 action;

  public InvokeActionRunnable(Function0 action) {
    this.action = action;
  }

  @Override
  public final void run() {
    Function0 action = this.action;
    ChatView noInstance = ChatView.instance;
    Intrinsics.checkNotNullParameter(action, "$tmp0");
    action.invoke();
  }
}
