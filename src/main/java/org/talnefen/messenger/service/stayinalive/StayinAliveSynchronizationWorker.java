/*
 * Background work job that, when no chain session is active, turns on reconnect and, once a ticket
 * update time is stored, starts a TicketWaiter whose callback connects the session if it is still
 * inactive. The outcome is reported in the "reason" entry of the output data: failure with IN
 * FOREGROUND when a session is already active, success with NO MAIN MAP YET when the stored ticket
 * update time is zero, otherwise success with FINISH. The session and settings are fetched from
 * Koin at each use rather than kept in fields.
 */
package org.talnefen.messenger.service.stayinalive;

import android.content.Context;
import org.koin.java.KoinJavaComponent;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.chain.api.ChainSession;

import app.settings2.AppSettings;
import app.ticket.loader2.DoneCallback;
import app.ticket.loader2.TicketWaiter;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class StayinAliveSynchronizationWorker extends Worker
        implements KoinComponent {

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
    public static final StayinAliveSynchronizationWorker.Companion Companion =
            new StayinAliveSynchronizationWorker.Companion((DefaultConstructorMarker) null);

    public StayinAliveSynchronizationWorker(Context appContext, WorkerParameters workerParameters) {
        super(appContext, workerParameters);
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        Intrinsics.checkNotNullParameter(workerParameters, "workerParameters");
    }

    @Override
    public final Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public Result doWork() {
        System.out.println("WORKER " + "Worker #org.talnefen.messenger.service.stayinalive.StayinAliveSynchronizationWorker started");
        // An active session ends the job at once with a failure result; nothing else is touched.
        if (((ChainSession) getKoin()
                .get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).isActive()) {
            Result result = Result.failure(new Data.Builder()
                    .putString("reason", "IN FOREGROUND")
                    .build());
            Intrinsics.checkNotNullExpressionValue(result, "failure(Data.Builder().putString(RESULT_KEY, \"IN FOREGROUND\").build())");
            return result;
        } else {
            ((ChainSession) getKoin()
                    .get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).setReconnectEnabled(true);
            ((ChainSession) getKoin()
                    .get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).isReady();
        }
        // Zero means no ticket update time is stored; the job then ends with success, but
        // reconnect has already been enabled above.
        if (((AppSettings) getKoin()
                .get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getTicketUpdateLastTime() == 0L) {
            Result result = Result.success(new Data.Builder()
                    .putString("reason", "NO MAIN MAP YET")
                    .build());
            Intrinsics.checkNotNullExpressionValue(result, "success(Data.Builder().putString(RESULT_KEY, \"NO MAIN MAP YET\").build())");
            return result;
        }
        // Start time handed to prepareGroup.
        long begin = System.currentTimeMillis();
        // The callback logs both session flags and calls connect only if the session is still
        // inactive when it runs, so a session that became active meanwhile is left alone.
        new TicketWaiter(new DoneCallback() {
            @Override
            public void onDone() {
                System.out.println("WORKER " + ("Completed " +
                        ((ChainSession) StayinAliveSynchronizationWorker.this.getKoin()
                                .get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null))
                                .isActive() + "  /  " +
                        ((ChainSession) StayinAliveSynchronizationWorker.this.getKoin()
                                .get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null))
                                .isReconnectEnabled()));
                if (!((ChainSession) StayinAliveSynchronizationWorker.this.getKoin()
                        .get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).isActive()) {
                    ((ChainSession) StayinAliveSynchronizationWorker.this.getKoin()
                            .get(Reflection.getOrCreateKotlinClass(ChainSession.class), null, null)).connect();
                }
            }
        }).prepareGroup(begin);
        // FINISH is reported as soon as prepareGroup returns, whether or not onDone has been
        // called by then.
        System.out.println("WORKER " + "Worker #org.talnefen.messenger.service.stayinalive.StayinAliveSynchronizationWorker completed");
        Result result = Result.success(new Data.Builder()
                .putString("reason", "FINISH")
                .build());
        Intrinsics.checkNotNullExpressionValue(result, "success(Data.Builder().putString(RESULT_KEY, \"FINISH\").build())");
        return result;
    }
}
