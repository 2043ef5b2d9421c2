package org.talnefen.messenger.service.stayinalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.ExitActivity;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.activity.settings.SettingsView;
import org.talnefen.messenger.start.StartTestBase;

/**
 * With stay-alive on, the start runs the foreground service, whose notification's close
 * action ends it and the app's screens (the settings screen in front); leaving the app schedules the periodic
 * background sync worker.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StayAliveStartTest extends StartTestBase {
    @Test
    public void theServiceRunsUntilClosedAndLeavingSchedulesTheSyncWorker() throws Exception {
        signIn("aliveann@example.org", "secret-aliveann");
        settings().setKeepAppAlive(true);
        launch(null);
        NavigationView main = followTo(NavigationView.class);
        assertNotNull(main);

        Intent start = null;
        for (Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); next != null;
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (StayinAliveServiceImpl.class.getName().equals(next.getComponent().getClassName())) {
                start = next;
            }
        }
        assertNotNull("the stay-alive service started", start);
        ServiceController<StayinAliveServiceImpl> service = Robolectric.buildService(StayinAliveServiceImpl.class, start).create().startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(shown);

        // The notification's close-app action, tapped with the settings screen in front.
        main.findViewById(R.id.menu_item_create).performClick();
        assertEquals(SettingsView.class, followStarted().getClass());
        Intent close = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        service.withIntent(close).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        // The app's screens close: the main screen under the settings hears "close_app" and ends the task (ExitActivity clears it).
        idle();
        Intent exit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The user leaves the app.
        leaveApp();
        List<WorkInfo> work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosForUniqueWork("org.talnefen.messenger.service.stayinalive.StayinAliveSynchronizationWorker").get();
        assertEquals(1, work.size());
    }
}
