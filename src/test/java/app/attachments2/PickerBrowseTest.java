package app.attachments2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import app.media.model.BucketMediaFile;
import app.media.model.MediaFile;
import app.testing.TestKoin;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import messenger.database.service.DaoDatabaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.talnefen.messenger.database.database.DatabaseService;

/** The own picker's browsing: albums at the root, an album's files inside, back to the root, search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerBrowseTest {
    private DaoDatabaseService db;
    private AttachmentPickerPresenter presenter;

    @Before
    public void start() {
        db = new DaoDatabaseService(RuntimeEnvironment.getApplication());
        TestKoin.start(RuntimeEnvironment.getApplication(), DatabaseService.class, db);
        AttachmentPickerHost host = (AttachmentPickerHost) Proxy.newProxyInstance(AttachmentPickerHost.class.getClassLoader(),
                new Class<?>[] {AttachmentPickerHost.class}, (proxy, method, args) -> null);
        presenter = new AttachmentPickerPresenter(host, 5L, 10);
    }

    @After
    public void stop() {
        presenter.release();
        TestKoin.stop();
        db.daoSession.getDatabase().close();
    }

    private static MediaFile file(long id, String path, String bucketId, String bucketName) {
        MediaFile file = new MediaFile();
        file.id = id;
        file.path = path;
        file.name = path.substring(path.lastIndexOf('/') + 1);
        file.uri = Uri.parse("content://media/external/file/" + id);
        file.bucketId = bucketId;
        file.bucketName = bucketName;
        file.mediaType = 1;
        return file;
    }

    @Test
    public void opensAnAlbumGoesBackAndSearches() {
        MediaFile a = file(1, "/sdcard/DCIM/Camera/a.jpg", "100", "Camera");
        MediaFile b = file(2, "/sdcard/DCIM/Camera/b.jpg", "100", "Camera");
        MediaFile c = file(3, "/sdcard/Download/c.jpg", "200", "Download");
        ArrayList<MediaFile> root = presenter.setFilesResults(2, new ArrayList<>(Arrays.asList(a, b, c)));

        assertEquals(2, root.size());
        BucketMediaFile camera = (BucketMediaFile) root.get(0);
        assertEquals("Camera", camera.name);
        assertEquals(2, camera.count);

        assertEquals(Arrays.asList(a, b), presenter.enterBucket(camera));
        assertFalse(presenter.isAtRoot());
        assertEquals("Camera", presenter.pathStack.peek().name);

        assertEquals(root, presenter.navigateBack());
        assertTrue(presenter.isAtRoot());

        assertEquals(Arrays.asList(b), presenter.search("B.JPG"));
    }
}
