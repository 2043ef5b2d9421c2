/*
 * Writes files of known sizes into the attachment cache folders that the FileStore names, then
 * checks the presenter's size for each group before and after clearing. startKoin registers the
 * context provider and FileStore that store() resolves and sets the application context. stopKoin
 * ends that context after each test.
 */
package app.clearcache;

import static app.testing.TestKoin.single;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.module.Module;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.context.ContextProvider;
import app.context.IContextHolder;
import app.core.types.AttachmentType;
import app.di.AttachmentFileManagerDefinition;
import app.di.ContextProviderDefinition;
import app.filecache.store.FileStore;
import kotlin.Unit;

/**
 * The clear-cache screen's presenter shows the stored size of each group (media, files,
 * audio) and clears one group, or all, from the app's own files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClearCacheTest {
    private ClearCachePresenter presenter;

    @Before
    public void startKoin() {
        Module module = new Module(false, false);
        single(module, ContextProvider.class, ContextProviderDefinition.INSTANCE, IContextHolder.class);
        single(module, FileStore.class, AttachmentFileManagerDefinition.INSTANCE);
        ContextFunctionsKt.startKoin(new GlobalContext(), app -> {
            app.modules(module);
            return Unit.INSTANCE;
        });
        KoinJavaComponent.get(ContextProvider.class).setContext(RuntimeEnvironment.getApplication());
        // The view is a proxy that answers every call with null, so nothing is drawn.
        ClearCacheView2 screen = (ClearCacheView2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ClearCacheView2.class}, (proxy, method, args) -> null);
        presenter = new ClearCachePresenter(screen);
    }

    @After
    public void stopKoin() {
        ContextFunctionsKt.stopKoin();
    }

    /**
     * Writes a file of the given number of zero bytes into a subfolder "7" of the type's cache
     * folder. mkdirs creates the path first, and try-with-resources closes the stream.
     */
    private static void store(AttachmentType type, String name, int bytes) throws IOException {
        File dir = new File(KoinJavaComponent.get(FileStore.class).getAttachmentCacheFile(type), "7");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void eachGroupShowsItsSizeAndClearsAloneThenAllClear() throws IOException {
        store(AttachmentType.Image, "photo.jpg", 300);
        store(AttachmentType.Video, "clip.mp4", 200);
        store(AttachmentType.Document, "report.pdf", 40);
        store(AttachmentType.EncryptedDraft, "secret.pdf", 2);
        store(AttachmentType.Audio, "voice.ogg", 7);
        // Media is image plus video: 300 + 200 = 500.
        assertEquals(500, presenter.getMediaCacheSize());
        // Documents include the encrypted draft: 40 + 2 = 42.
        assertEquals(42, presenter.getDocumentCacheSize());
        assertEquals(7, presenter.getAudioCacheSize());

        // Clearing one group must leave the other groups' sizes as they were.
        presenter.clearMediaCache();
        assertEquals(0, presenter.getMediaCacheSize());
        assertEquals(42, presenter.getDocumentCacheSize());
        assertEquals(7, presenter.getAudioCacheSize());

        presenter.clearAudioCache();
        assertEquals(0, presenter.getAudioCacheSize());
        assertEquals(42, presenter.getDocumentCacheSize());

        // Media is filled again so that clearAll has both media (300) and documents (42) to empty.
        store(AttachmentType.Image, "photo.jpg", 300);
        presenter.clearAll();
        // File sizes cannot be negative, so a sum of zero means every group is empty.
        assertEquals(0, presenter.getMediaCacheSize() + presenter.getDocumentCacheSize() + presenter.getAudioCacheSize());
    }
}
