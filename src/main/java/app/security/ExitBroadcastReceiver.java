package app.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.talnefen.messenger.activity.ExitActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * On any broadcast it launches ExitActivity from the activity captured at construction, not from
 * the receiver's context argument.
 */
public final class ExitBroadcastReceiver extends BroadcastReceiver {

    public ExitBroadcastReceiver(BaseActivity context) {
        this.context = context;
    }
    public final BaseActivity context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        Context appContext = this.context;
        Intrinsics.checkNotNullParameter(appContext, "context");
        Intent intent2
        = new Intent(appContext, ExitActivity.class);
        // New, cleared task with no animation and no recents entry, so ExitActivity replaces the
        // whole back stack.
        intent2.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        // Past the screen's navigation guard (locked while a screen it opened is in front) and the main screen's guarded startActivityForResult; -1: no result, as a plain start.
        this.context.startActivityForResultDirect(intent2, -1);
    }
}
