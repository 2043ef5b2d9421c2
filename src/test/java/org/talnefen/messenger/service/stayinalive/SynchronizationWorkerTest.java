/*
 * Builds StayinAliveSynchronizationWorker by hand and calls doWork synchronously, so the result
 * can be read without WorkManager scheduling. The same session is used for both runs: first it is
 * marked active, then inactive with no ticket update time stored, and each run's output reason is
 * checked.
 */
package org.talnefen.messenger.service.stayinalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.chain.api.ChainSession;
import app.network.socket.SessionTestBase;
import app.settings2.AppSettings;

/**
 * The periodic background sync worker gives way while the app is in front (App.onForeground
 * marks the session running), and with nothing mapped yet succeeds without a sync.
 */
public class SynchronizationWorkerTest extends SessionTestBase {
    private static ListenableWorker.Result runWorker() {
        // Random id, no input data or tags, run attempt 0, and Runnable::run as the executor, so
        // anything the worker hands it runs on the calling thread.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        return new StayinAliveSynchronizationWorker(RuntimeEnvironment.getApplication(), parameters).doWork();
    }

    @Test
    public void givesWayInFrontAndSkipsWithoutAMap() {
        ChainSession session = get(ChainSession.class);
        // An active session counts as the app being in front, and the worker returns Failure with
        // a reason.
        session.setActive(true);
        ListenableWorker.Result inFront = runWorker();
        assertTrue(inFront instanceof ListenableWorker.Result.Failure);
        assertEquals("IN FOREGROUND", inFront.getOutputData().getString("reason"));

        session.setActive(false);
        // A precondition for the second run: its "NO MAIN MAP YET" success is expected while no
        // ticket update time has been stored.
        assertEquals(0L, get(AppSettings.class).getTicketUpdateLastTime());
        ListenableWorker.Result noMap = runWorker();
        assertTrue(noMap instanceof ListenableWorker.Result.Success);
        assertEquals("NO MAIN MAP YET", noMap.getOutputData().getString("reason"));
    }
}
