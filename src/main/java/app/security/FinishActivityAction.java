/*
 * Deferred action that starts the intent through BaseActivity.superStartActivity and then finishes
 * the activity, calling applyActivityTransition before the start, between start and finish, and
 * after finishing.
 */
package app.security;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class FinishActivityAction extends Lambda implements Function0 {

    public final BaseActivity activity;

    public final Intent intent;

    public FinishActivityAction(BaseActivity baseActivity, Intent intent) {
        super(0);
        this.activity = baseActivity;
        this.intent = intent;
    }

    @Override
    public Object invoke() {
        activity.applyActivityTransition();
        BaseActivity.superStartActivity(activity, intent);
        activity.applyActivityTransition();
        // Finishes only after the start call returns.
        activity.finish();
        activity.applyActivityTransition();
        return Unit.INSTANCE;
    }
}
