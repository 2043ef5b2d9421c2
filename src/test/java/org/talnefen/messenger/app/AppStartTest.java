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
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.service.stayinalive.StayinAliveServiceImpl;
import org.talnefen.messenger.start.StartTestBase;

import app.chain.api.ChainSession;
import app.data.repository.MessageRepository;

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
}
