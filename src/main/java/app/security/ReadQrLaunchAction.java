/*
 * Click action for the key-mismatch dialog's replace button: invoke builds the ReadQRView intent
 * with true and starts it on the stored activity for a result with request code 14.
 */
package app.security;

import android.content.Intent;

import org.talnefen.messenger.activity.readqr.ReadQRView;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class ReadQrLaunchAction extends Lambda implements Function0 {

    public ReadQrLaunchAction(BaseActivity activity) {
        super(0);
        this.activity = activity;
    }
    public final BaseActivity activity;

    @Override
    public Object invoke() {
        Intent intent = ReadQRView.createIntent(activity, true);
        activity.startActivityForResult(intent, 14);
        return Unit.INSTANCE;
    }
}
