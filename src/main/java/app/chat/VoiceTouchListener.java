/*
 * Touch listener that passes each touch event on its view to the chat view's voice record
 * controller and consumes it.
 */
package app.chat;

import android.view.MotionEvent;
import android.view.View;

import org.talnefen.messenger.activity.chat.ChatView;

import app.recorder.ui.VoiceRecordController;
import kotlin.jvm.internal.Intrinsics;

public final class VoiceTouchListener implements View.OnTouchListener {
  public final ChatView chatView;

  public VoiceTouchListener(ChatView chatView) {
    this.chatView = chatView;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent motionEvent) {
    final ChatView chatView = this.chatView;
    final ChatView noInstance = ChatView.instance;
    Intrinsics.checkNotNullParameter(chatView, "this$0");
    VoiceRecordController voiceRecordController = chatView.voiceMessage;
    if (voiceRecordController != null) {
      Intrinsics.checkNotNull(motionEvent);
      voiceRecordController.handleTouch(motionEvent);
      // Returning true claims the gesture, so the later move and up events of the same touch keep
      // coming here.
      return true;
    }
    // If voiceMessage was never assigned, any touch throws instead of being ignored.
    Intrinsics.throwUninitializedPropertyAccessException("voiceMessage");
    throw null;
  }
}
