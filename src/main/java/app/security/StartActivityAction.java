/*
 * Deferred start handed to the navigation guard by BaseSecureActivity.startActivity. invoke uses
 * startActivityDirect, because calling the guarded startActivity again would wrap the intent in
 * yet another action.
 */
package app.security;

import android.content.Intent;

import kotlin.jvm.functions.Function0;

public final class StartActivityAction implements Function0<kotlin.Unit> {

    public final BaseSecureActivity activity;

    public final Intent intent;

    public StartActivityAction(BaseSecureActivity activity,
                               Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final kotlin.Unit invoke() {
        activity.startActivityDirect(intent);
        return null;
    }
}
