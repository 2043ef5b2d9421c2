/*
 * Function1 that ConnectionStatusManager's mute handler runs through UiThreads.runOnUiThread. It
 * writes the precomputed message into the bar's statusText and ignores its own argument.
 */
package app.ui.connection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.view.connectionstatusbar.EmailConfirmationStatusBarView;

public final class SetStatusTextOnUiThread extends Lambda implements Function1 {
    public final EmailConfirmationStatusBarView statusBarView;
    public final String text;

    @Override
    public Object invoke(Object o) {
        // The text is never null, because the manager substitutes an empty string for a null
        // message.
        this.statusBarView.statusText.setText(text);
        return Unit.INSTANCE;
    }

    public SetStatusTextOnUiThread(EmailConfirmationStatusBarView statusBarView, String text) {
        super(1);
        this.statusBarView = statusBarView;
        this.text = text;
    }
}
