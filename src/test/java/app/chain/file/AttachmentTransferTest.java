package app.chain.file;

import static app.testing.TestKoin.single;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.module.Module;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;

import app.attachment.download.AttachmentDownloader;
import app.chain.api.AttachmentListener;
import app.chain.api.ChainSession;
import app.chain.api.ChainStore;
import app.di.AttachmentFileManagerDefinition;
import app.di.ChainStoreDefinition;
import app.filecache.store.FileStore;
import app.net.config.AppEndpoints;
import app.network.socket.SessionTestBase;
import app.transfer.event.AnyFileDownloadSuccessEvent;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import messenger.database.service.DaoDatabaseService;

/**
 * A file goes up to the server's multipart endpoint with its properties and its
 * progress, and comes down again whole, checked against its MD5, into the device file.
 */
public class AttachmentTransferTest extends SessionTestBase {
    private final List<Object> downloaded = new CopyOnWriteArrayList<>();
    private DaoDatabaseService db;

    @Subscribe
    public void on(AnyFileDownloadSuccessEvent event) {
        downloaded.add(event);
    }

    @Before
    public void localStore() {
        db = new DaoDatabaseService(RuntimeEnvironment.getApplication());
        Module module = new Module(false, false);
        single(module, FileStore.class, AttachmentFileManagerDefinition.INSTANCE);
        single(module, ChainStore.class, ChainStoreDefinition.INSTANCE);
        single(module, DatabaseService.class, (Function2<Object, Object, Object>) (scope, parameters) -> db);
        ContextFunctionsKt.loadKoinModules(module);
        EventBus.getDefault().register(this);
    }

    @After
    public void closeStore() {
        EventBus.getDefault().unregister(this);
        db.daoSession.getDatabase().close();
    }

    @Test
    public void aFileGoesUpWithItsPropertiesAndComesDownWhole() throws Exception {
        get(ChainSession.class).connect();
        await("connected", () -> get(ChainSession.class).isOpen());
        signUp("transfer");
        byte[] bytes = new byte[100_000];
        new Random(7).nextBytes(bytes);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File source = new File(dir, "voice.ogg");
        Files.write(source.toPath(), bytes);
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        long[] sent = new long[2];
        AttachmentListener listener = new AttachmentListener() {
            public void onProgress(Uri uri, int progress, long current, long total) {
                sent[0] = current;
                sent[1] = total;
            }

            public void onComplete(Uri uri, Attachment attachment) {
            }

            public void onError(Uri uri, Throwable error) {
            }
        };

        new FileUploader().uploadFile("wss://" + get(AppEndpoints.class).getBackendHost() + "/api/v1/message/upload_attachment",
                Uri.fromFile(source), null, 1L, new FileMeta("voice.ogg", bytes.length, "audio/ogg", null, null, null, 2000L),
                "audio/ogg", false, false, listener, -5L, "voice.ogg", bytes.length, answer -> {
                    answers.add(answer);
                    return Unit.INSTANCE;
                });
        JSONObject stored = new JSONObject(answers.poll(15, TimeUnit.SECONDS));
        assertEquals(bytes.length, stored.getLong("size"));
        assertEquals(2000, stored.getJSONObject("property").getLong("duration"));
        assertTrue(sent[1] > bytes.length);
        assertEquals(sent[1], sent[0]);

        Attachment row = new Attachment();
        row.setId(stored.getLong("attachment_id"));
        row.setMd5(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))));
        db.insertOrReplaceAttachments(row);
        // The device file, as the platform's content resolver hands it out.
        Uri target = Uri.parse("content://downloads/voice.ogg");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        ShadowContentResolver resolver = Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.registerOutputStream(target, written);
        resolver.registerInputStreamSupplier(target, () -> new ByteArrayInputStream(written.toByteArray()));
        new AttachmentDownloader().download(1L, row.getId(), bytes.length, stored.getString("path"), target, false, 0);

        assertArrayEquals(bytes, written.toByteArray());
        assertEquals(1, downloaded.size());
    }
}
