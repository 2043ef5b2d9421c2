package app.attachment.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.transfer.event.FileDownloadProgressEvent;

/** Writing a downloaded file: progress as it arrives, and a cancelled download stops. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttachmentDownloaderTest {
    private final List<FileDownloadProgressEvent> progress = new ArrayList<>();

    @Subscribe
    public void on(FileDownloadProgressEvent event) {
        progress.add(event);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aDownloadIsCopiedWithRisingProgressBelowTheEnd() throws Exception {
        byte[] content = new byte[100_000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        new AttachmentDownloader().copyStream(7, 501, content.length, new ByteArrayInputStream(content), out);

        assertArrayEquals(content, out.toByteArray());
        assertTrue(progress.size() >= 2);
        int last = -1;
        for (FileDownloadProgressEvent event : progress) {
            assertEquals(7, event.ticketId);
            assertEquals(501, event.attachmentId);
            assertTrue(event.progress.getPercent() > last);
            assertTrue(event.progress.getPercent() < 100);
            last = event.progress.getPercent();
        }
    }

    @Test
    public void aCancelledDownloadStopsWriting() throws Exception {
        AttachmentDownloader.interruptedIds.add(502L);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            new AttachmentDownloader().copyStream(7, 502, 1000, new ByteArrayInputStream(new byte[1000]), out);
            fail("a cancelled download went on");
        } catch (InterruptedIOException expected) {
            assertEquals(0, out.size());
        } finally {
            AttachmentDownloader.interruptedIds.remove(502L);
            Thread.interrupted();
        }
    }
}
