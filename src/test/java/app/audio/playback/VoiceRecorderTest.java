package app.audio.playback;

import static app.testing.TestKoin.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.analytics.Tracker;
import app.context.ContextProvider;
import app.context.IContextHolder;
import app.di.AttachmentFileManagerDefinition;
import app.di.ContextProviderDefinition;
import app.di.TrackerDefinition;
import app.filecache.store.FileStore;
import kotlin.Unit;

/**
 * While a voice message records, the microphone's level is sampled for the amplitude view;
 * a recorder error stops the sampling and reaches the screen once; the recording's length is read
 * from its file, and one that cannot be read is an error (Robolectric stands in for the device).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceRecorderTest {
    private final List<Float> levels = new ArrayList<>();
    private int errors;
    private VoiceRecorder recorder;

    @Before
    public void startKoin() {
        Module module = new Module(false, false);
        single(module, ContextProvider.class, ContextProviderDefinition.INSTANCE, IContextHolder.class);
        single(module, FileStore.class, AttachmentFileManagerDefinition.INSTANCE);
        single(module, Tracker.class, TrackerDefinition.INSTANCE);
        ContextFunctionsKt.startKoin(new GlobalContext(), app -> {
            app.modules(module);
            return Unit.INSTANCE;
        });
        KoinJavaComponent.get(ContextProvider.class).setContext(RuntimeEnvironment.getApplication());
        recorder = new VoiceRecorder(new VoiceRecorder.RecordListener() {
            public void onError() {
                errors++;
            }

            public void onAmplitude(float level) {
                levels.add(level);
            }
        });
    }

    @After
    public void stopKoin() {
        ContextFunctionsKt.stopKoin();
    }

    @Test
    public void levelsAreSampledWhileRecordingUntilAnErrorStopsThem() {
        recorder.isRecording = true;
        recorder.handler.post(recorder.amplitudeRunnable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int sampled = levels.size();
        assertTrue("samples " + sampled, sampled >= 5);

        recorder.onError(new IllegalStateException("microphone lost"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(sampled, levels.size());
        assertEquals(1, errors);
    }

    @Test
    public void theLengthComesFromTheRecordedFileAndAnUnreadableOneIsAnError() {
        assertEquals(0, recorder.getDuration());
        Uri recorded = Uri.parse("file:///data/voice_7.ogg");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), recorded),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
        recorder.setFile(recorded);
        assertEquals(2500, recorder.getDuration());
        assertEquals(0, errors);

        recorder.setFile(Uri.parse("file:///data/broken.ogg"));
        assertEquals(0, recorder.getDuration());
        assertEquals(1, errors);
    }
}
