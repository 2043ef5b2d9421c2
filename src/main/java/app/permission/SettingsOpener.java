/*
 * Opens this app's system settings page from the provided context, carrying the request code so
 * the caller can match the result.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.di.KoinHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SettingsOpener extends Lambda implements Function0 {
    public final int requestCode;

    public SettingsOpener(int i) {
        super(0);
        this.requestCode = i;
    }

    @Override
    public Object invoke() {
        // The package name comes from the context provider, reached through MainThreadDispatcher
        // as the Koin component.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", KoinHolder.getContextProvider(MainThreadDispatcher.INSTANCE).getContext().getPackageName(), null));
        Context context = KoinHolder.getContextProvider(MainThreadDispatcher.INSTANCE).getContext();
        Activity activity = context instanceof Activity ? (Activity) context : null;
        // When the provided context is not an Activity, nothing is started and the click has no
        // effect.
        if (activity != null) {
            activity.startActivityForResult(intent, this.requestCode);
        }
        return Unit.INSTANCE;
    }
}
