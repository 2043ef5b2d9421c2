/*
 * Wraps an Android MediaRecorder for voice messages. While isRecording is set, it polls the
 * recorder's maximum amplitude every 10 ms on its handler and reports each reading to the
 * RecordListener. The recorded file's Uri lives in an observed property, so every assignment
 * through setFile reaches the listeners registered with addListener. onError clears isRecording,
 * which ends polling, records the exception with the tracker and tells the listener. getDuration
 * reads the recording's length from the FileStore.
 */
package app.audio.playback;

import android.media.MediaRecorder;
import org.koin.java.KoinJavaComponent;
import android.net.Uri;
import android.os.Handler;

import app.filecache.store.FileStore;
import app.settings2.AppSettings;

import app.di.KoinHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class VoiceRecorder implements org.koin.core.KoinComponent {
    /**
     * Holds the single KProperty for file, used at index 0 with the delegate.
     */
    public static final kotlin.reflect.KProperty<Object>[] delegates;

    static {
        kotlin.reflect.KProperty[] properties = new kotlin.reflect.KProperty[1];
        kotlin.jvm.internal.MutablePropertyReference1Impl fileProperty = new kotlin.jvm.internal.MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(VoiceRecorder.class), "file", "getFile()Landroid/net/Uri;");
        Reflection.mutableProperty1(fileProperty);
        properties[0] = fileProperty;
        delegates = properties;
    }

    public final RecordListener recordListener;
    public final MediaRecorder recorder;
    /**
     * Gates the amplitude loop: a tick that sees it false neither reads nor reposts.
     */
    public boolean isRecording;
    public final Handler handler;
    public final Runnable amplitudeRunnable;
    public final List<kotlin.jvm.functions.Function1<Uri, kotlin.Unit>> listeners;
    public final kotlin.properties.ReadWriteProperty fileDelegate;

    public VoiceRecorder(RecordListener recordListener2) {
        Intrinsics.checkNotNullParameter(recordListener2, "recordListener");
        this.recordListener = recordListener2;
        this.recorder = new MediaRecorder();
        // The no-argument Handler binds to the constructing thread's Looper, so the recorder must
        // be created on a thread that has one, and amplitude ticks run there.
        this.handler = new Handler();
        this.listeners = new ArrayList<>();
        this.fileDelegate = new UriObserver(null, null, this);
        this.amplitudeRunnable = new Runnable() {

            public void run() {
                if (VoiceRecorder.this.isRecording) {
                    try {
                        // The reading is passed on as a float; a RuntimeException ends the loop
                        // because nothing is reposted.
                        float currentAmplitude = VoiceRecorder.this.recorder.getMaxAmplitude();
                        VoiceRecorder.this.recordListener.onAmplitude(currentAmplitude);
                        VoiceRecorder.this.handler.postDelayed(this, (long) 10);
                    } catch (RuntimeException e) {
                        // the recorder is no longer running
                    }
                }
            }
        };
    }

    public final Uri getFile() {
        // Reads the current file through the observed delegate; it is null until one is set.
        return (Uri) this.fileDelegate.getValue(this, delegates[0]);
    }

    public final String createFileName() {
        Calendar calendar = Calendar.getInstance();
        // Six Calendar fields joined by underscores.
        String timestamp = calendar.get(1) + "_" + calendar.get(2) + "_" + calendar.get(5) + "_" + calendar.get(10) + "_"
                + calendar.get(12) + "_" + calendar.get(13);
        // Result is voice_, the AppSettings user id, an underscore, the timestamp and .ogg; e.g.
        // user id 42 gives a name that starts voice_42_ and ends .ogg.
        return new StringBuilder("voice_").append(((AppSettings) getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getUserId())
                .append('_').append(timestamp).append(".ogg").toString();
    }

    public final void onError(Throwable error) {
        error.printStackTrace();
        // Clearing the flag stops the amplitude loop at its next tick.
        this.isRecording = false;
        KoinHolder.getTracker(this).recordException("voice", error);
        this.recordListener.onError();
    }

    /**
     * Returns 0 when there is no file or when FileStore reports -1, and the -1 case also goes
     * through onError; e.g. a store answer of 3200 is returned as 3200.
     */
    public final long getDuration() {
        Uri uri = getFile();
        long duration = 0L;
        if (uri != null) {
            FileStore fileStore = (FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
            Uri current = getFile();
            Intrinsics.checkNotNull(current);
            long extracted = fileStore.getDuration(current);
            if (extracted == -1L) {
                onError(new RuntimeException(Intrinsics.stringPlus("Cannot extract duration for recorded item ", getFile())));
            } else {
                duration = extracted;
            }
        }
        return duration;
    }

    public final void setFile(Uri uri) {
        // Every write reaches the registered listeners through UriObserver, even when the Uri is
        // unchanged.
        this.fileDelegate.setValue(this, delegates[0], uri);
    }

    /** The recorded file that is to be deleted in the background once recording is cancelled. */
    public Uri fileToDelete;

    /** Registers a listener of the recorded file (told of each new file uri). */
    public final void addListener(kotlin.jvm.functions.Function1<Uri, kotlin.Unit> listener) {
        // Duplicates are kept, so a listener added twice is called twice per change.
        this.listeners.add(listener);
    }

    /**
     * Receives amplitude readings from the poll and a notice when recording fails.
     */
    public interface RecordListener {
        void onError();

        void onAmplitude(float f);
    }

    @Override // org.koin.core.KoinComponent
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
