/*
 * Click handler for the delete option of a MessageOptionsOverlayLayout. It calls onDelete on the
 * layout's OptionListener and then dismisses the overlay.
 */
package app.widget.options;

import android.view.View;

import org.talnefen.messenger.view.optionsoverlaylayout.MessageOptionsOverlayLayout;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteClickListener implements View.OnClickListener {
    public final MessageOptionsOverlayLayout layout;

    public DeleteClickListener(MessageOptionsOverlayLayout messageOptionsOverlayLayout) {
        this.layout = messageOptionsOverlayLayout;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MessageOptionsOverlayLayout messageOptionsOverlayLayout = this.layout;
        Intrinsics.checkNotNullParameter(messageOptionsOverlayLayout, "this$0");
        OptionListener optionListener = messageOptionsOverlayLayout.getOptionListener();
        // When no listener is set, nothing is notified, but the overlay still closes.
        if (optionListener != null) {
            optionListener.onDelete();
        }
        // Called after onDelete returns, whether or not a listener exists.
        messageOptionsOverlayLayout.dismiss();
    }
}
