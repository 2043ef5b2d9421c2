package app.audio.playback;

import static app.testing.TestKoin.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.context.ContextProvider;
import app.context.IContextHolder;
import app.di.ContextProviderDefinition;
import app.widget.seekbar.SeekBarView;
import kotlin.Unit;

/**
 * A voice message plays from its file with its progress on the seek bar, reports its end,
 * and a file that cannot be played is refused (Robolectric's player stands in for the device's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoicePlayerTest {
    private final Uri voice = Uri.parse("file:///data/voice_1.ogg");
    private final List<Integer> progress = new ArrayList<>();
    private final int[] max = new int[1];
    private final SeekBarView bar = new SeekBarView() {
        public void setEnabled(boolean enabled) {
        }

        public void setMax(int value) {
            max[0] = value;
        }

        public void setOnSeekBarChangeListener(app.widget.seekbar.OnSeekBarChangeListener listener) {
        }

        public void setProgress(int value) {
            progress.add(value);
        }
    };

    @Before
    public void startKoin() {
        Module module = new Module(false, false);
        single(module, ContextProvider.class, ContextProviderDefinition.INSTANCE, IContextHolder.class);
        ContextFunctionsKt.startKoin(new GlobalContext(), app -> {
            app.modules(module);
            return Unit.INSTANCE;
        });
        KoinJavaComponent.get(ContextProvider.class).setContext(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), voice),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void stopKoin() {
        ContextFunctionsKt.stopKoin();
    }

    @Test
    public void aVoiceMessagePlaysWithProgressToItsEndAndAnUnknownFileIsRefused() {
        VoicePlayer player = new VoicePlayer();
        player.bind(null, bar);
        int[] ended = new int[1];
        player.setAudioSource(voice);

        assertTrue(player.play(() -> ended[0]++));
        assertEquals(3000, max[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(player.isPlaying());
        int position = progress.get(progress.size() - 1);
        assertTrue("progress " + position, position >= 900 && position <= 1100);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1, ended[0]);
        assertFalse(player.isPlaying());

        player.setAudioSource(Uri.parse("file:///data/missing.ogg"));
        assertFalse(player.play(() -> ended[0]++));
    }
}
