package app.launch;

import android.content.Context;

import org.koin.java.KoinJavaComponent;

import app.analytics.Tracker;
import kotlin.jvm.internal.Reflection;

/**
 * Reports each opening of the main screen to analytics (the drawer's presenter calls it), telling
 * a first launch apart from the later ones.
 */
public final class LaunchReporter {
    public static final LaunchReporter instance = new LaunchReporter();

    public void report(Context context, boolean firstLaunch) {
        ((Tracker) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null))
                .logEvent(context, firstLaunch ? "first_launch" : "launch");
    }
}
