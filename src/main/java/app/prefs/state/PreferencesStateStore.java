/*
 * AppStateStore backed by Android SharedPreferences and by AppSettings fetched through Koin.
 * ticketUpdateTime is only an in-memory field, while resetTicketUpdateTime writes 0 under
 * TICKET_UPDATE_LAST_TIME in the "HISTORY" file; resetting therefore leaves the field unchanged.
 * enablePiCode works on the "APP_SETTINGS" file, and getCurrentUserId reads AppSettings.
 */
package app.prefs.state;

import android.content.SharedPreferences;
import org.koin.java.KoinJavaComponent;

import app.context.IContextHolder;
import app.settings2.AppSettings;
import app.core.types.pref.PreferenceKey;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class PreferencesStateStore implements AppStateStore, KoinComponent {
    public long ticketUpdateTime;
    @Override
    public long getTicketUpdateTime() { return ticketUpdateTime; }
    @Override
    public void setTicketUpdateTime(long timestamp) { ticketUpdateTime = timestamp; }
    @Override
    public void resetTicketUpdateTime() {
        SharedPreferences.Editor editor = getPreferences("HISTORY").edit();
        PreferenceKey key = PreferenceKey.TICKET_UPDATE_LAST_TIME;
        // commit() writes synchronously and returns whether it succeeded, but that result is not
        // checked here.
        editor.putLong("TICKET_UPDATE_LAST_TIME", 0L).commit();
    }
    @Override
    public void enablePiCode() {
        SharedPreferences preferences = getPreferences("APP_SETTINGS");
        PreferenceKey key = PreferenceKey.IS_PI_CODE_ENABLED;
        // Only set when the user has never chosen a value
        if (!preferences.contains("IS_PI_CODE_ENABLED")) {
            // True is written only once. A value the user stores later, including false, is kept
            // because contains() then returns true.
            preferences.edit().putBoolean("IS_PI_CODE_ENABLED", true).commit();
        }
    }

    @Override
    public Long getCurrentUserId() {
        long userId = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getUserId();
        // AppSettings uses -1 to mean no user, which is mapped to null; any other value is boxed
        // and returned.
        return userId == -1 ? null : userId;
    }

    public final SharedPreferences getPreferences(String prefsXmlName) {
        SharedPreferences preferences = ((IContextHolder) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(IContextHolder.class), null, null))
                .getContext().getSharedPreferences(prefsXmlName, 0);
        Intrinsics.checkNotNullExpressionValue(
                preferences,
                "get<IContextHolder>().context.getSharedPreferences(name, Context.MODE_PRIVATE)"
        );
        return preferences;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
