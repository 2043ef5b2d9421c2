package app.di;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;

import app.interaction.AppInteractionManager;
import app.stayalive.StayAliveManager;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Counts created and started activities to tell when the app enters or leaves the foreground and
 * when its last activity is destroyed.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static ActivityLifecycleTracker instance;
    public int createdCount;
    public CopyOnWriteArrayList<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    public int startedCount;
    public ComponentName topComponent;
    public boolean wasBackgrounded;

    public interface ForegroundListener {
        void onBackground();

        void onForeground();
    }

    /**
     * Registers itself on construction, so a second instance on the same application would receive
     * every callback as well.
     */
    public ActivityLifecycleTracker(Application application, DefaultConstructorMarker marker) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    /**
     * Listeners are added here (the socket thread's event handlers add theirs while an activity may
     * be starting) and removed through ListenerHolder; a notification walks a snapshot of them.
     */
    public final void addListener(ForegroundListener foregroundListener) {
        Intrinsics.checkNotNullParameter(foregroundListener, "listener");
        System.out.println(Intrinsics.stringPlus("EVENT_HOLDER LC listener register: ", foregroundListener));
        this.listeners.add(foregroundListener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.createdCount++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        int i = this.createdCount - 1;
        this.createdCount = i;
        // Last activity destroyed: both services stop, and the app counts as backgrounded until
        // the next onActivityStarted.
        if (i == 0) {
            StayAliveManager.INSTANCE.updateService(false, false);
            AppInteractionManager.INSTANCE.stopForegroundService();
            this.wasBackgrounded = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Holds the most recently resumed activity; pause and stop do not clear it.
        this.topComponent = activity.getComponentName();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Listeners fire on the 0 to 1 transition, before the increment, so onForeground still
        // sees startedCount 0.
        if (this.startedCount == 0) {
            for (ForegroundListener foregroundListener : this.listeners) {
                Intrinsics.checkNotNullExpressionValue(foregroundListener, "listeners");
                // a failing listener must not break the others
                try {
                    foregroundListener.onForeground();
                } catch (Exception ignored) {
                }
            }
        }
        this.startedCount++;
        this.wasBackgrounded = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        int i = this.startedCount - 1;
        this.startedCount = i;
        // Fires on the 1 to 0 transition. A stop without a matching start drives the count below
        // zero and suppresses later notifications.
        if (i == 0) {
            for (ForegroundListener foregroundListener : this.listeners) {
                Intrinsics.checkNotNullExpressionValue(foregroundListener, "listeners");
                try {
                    foregroundListener.onBackground();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
