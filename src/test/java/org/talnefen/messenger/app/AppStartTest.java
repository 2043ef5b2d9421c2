package org.talnefen.messenger.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.service.stayinalive.StayinAliveServiceImpl;
import org.talnefen.messenger.start.StartTestBase;

import app.chain.api.ChainSession;
import app.data.repository.MessageRepository;
import messenger.database.service.DaoDatabaseService;

/**
 * The app starts (Koin modules, Fresco) and, on the next start of the process, repairs what the
 * last run left: a message still undelivered is marked failed (delivered 2) and the stay-alive service
 * is started when the user keeps the app alive.
 */
public class AppStartTest extends StartTestBase {
    @Test
    public void aRestartRepairsUndeliveredMessagesAndStartsTheStayAliveService() {
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(KoinJavaComponent.get(ChainSession.class));
        MessageRepository messages = KoinJavaComponent.get(MessageRepository.class);
        Message pending = new Message(0, "hello", 0, 1L, 1L, null, null, true, 0, 7, 1, "sync-1");
        messages.insertMessages(pending);
        settings().setKeepAppAlive(true);

        // The process ends and the system starts it again with the same storage.
        ContextFunctionsKt.stopKoin();
        App restarted = new App();
        restarted.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        restarted.onCreate();
        idle();

        Message repaired = KoinJavaComponent.get(MessageRepository.class).findMessagesUndelivered().get(0);
        assertEquals("sync-1", repaired.getSyncString());
        assertEquals(2, repaired.getDelivered());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(StayinAliveServiceImpl.class.getName(), service.getComponent().getClassName());
    }

    /**
     * A database an earlier version left (schema 20) is upgraded at the next start: of two tickets
     * without a tab, the one whose last message is the user's own goes out, the other comes in.
     */
    @Test
    public void anUpgradeSortsTicketsWithoutATabByWhoWroteTheirLastMessage() throws Exception {
        settings().setUserId(5);
        KoinJavaComponent.get(MessageRepository.class).insertMessages(new Message(1, "mine", 0, 1L, 1L, null, null, true, 10, 5, 1, "s-1"),
                new Message(2, "theirs", 0, 1L, 1L, null, null, true, 11, 6, 1, "s-2"));
        DatabaseService database = KoinJavaComponent.get(DatabaseService.class);
        for (long id = 10; id <= 11; id++) {
            database.insertOrReplaceMetas(new Meta(id, 0, 1, 0, 0, 0, 0, 0, 0, false, false, 0, 0, 0, id - 9, 1, 0, -1, 40, -1, 0));
        }
        ((DaoDatabaseService) database).daoSession.getDatabase().execSQL("PRAGMA user_version = 20");

        restartProcess();

        database = KoinJavaComponent.get(DatabaseService.class);
        assertEquals(Meta.OUTGOING, database.findMetasByIds(new long[] {10}).get(0).getExtractTab());
        assertEquals(Meta.INCOMING, database.findMetasByIds(new long[] {11}).get(0).getExtractTab());
    }
}
