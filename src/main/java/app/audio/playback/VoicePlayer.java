/*
 * Plays one audio Uri at a time through an Android MediaPlayer and keeps a bound seek bar and
 * progress listener in step with it. Assigning a source goes through an observed property whose
 * observer sets sourceChanged. When that flag is true, play releases the old player and prepares a
 * new one, then requests audio focus and starts playback. While playing, a runnable on the
 * main-thread handler polls the position every 10 ms. On completion the listener clears the source
 * and abandons focus, and stop also stops and releases the player.
 */
package app.audio.playback;

import android.content.Context;
import org.koin.java.KoinJavaComponent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.context.ContextProvider;
import app.core2.ElapsedTime;
import app.widget.seekbar.SeekBarView;



import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class VoicePlayer implements AudioPlayerApi, org.koin.core.KoinComponent {
    /**
     * Holds the single KProperty for audioSource, passed at index 0 to the delegate's getValue and
     * setValue.
     */
    public static final kotlin.reflect.KProperty<Object>[] propertyDelegates;

    static {
        kotlin.reflect.KProperty[] properties = new kotlin.reflect.KProperty[1];
        kotlin.jvm.internal.MutablePropertyReference1Impl audioSourceProperty = new kotlin.jvm.internal.MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(VoicePlayer.class), "audioSource", "getAudioSource()Landroid/net/Uri;");
        Reflection.mutableProperty1(audioSourceProperty);
        properties[0] = audioSourceProperty;
        propertyDelegates = properties;
    }

    public static final Companion COMPANION = new Companion(null);
    /**
     * Backing store for the audio source; SourceObserver sets sourceChanged after each write.
     */
    public final kotlin.properties.ReadWriteProperty audioSourceDelegate = new SourceObserver(null, null, this);
    /**
     * Bound to the main Looper, so progress polls, and focus callbacks on API 26 and up, run on
     * the main thread whichever thread calls play.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null when the context's audio service is not an AudioManager; focus requests then return
     * false and abandoning does nothing.
     */
    public final AudioManager audioManager;
    /**
     * Null after release; the progress runnable, isPlaying and getPlaybackProgress treat null as
     * nothing playing.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Last position read by the progress runnable. getCurrentPosition returns it, so it keeps its
     * value after the player is released.
     */
    public int lastPosition;
    /**
     * Request built on API 26 and up, kept so abandonAudioFocus can pass the same object back.
     */
    public AudioFocusRequest focusRequest;
    /**
     * Set by the source observer and cleared once play has prepared the new source. True means
     * the next play must release and re-prepare.
     */
    public boolean sourceChanged;
    /**
     * Defaults to the listener that ignores focus changes.
     */
    public AudioManager.OnAudioFocusChangeListener focusListener;
    public SeekBarView progressBar;
    public ProgressListener progressListener;
    /**
     * Set by play and run by CompletionListener when the track ends.
     */
    public CompletionCallback completionCallback;
    /**
     * Self-reposting progress poll; release removes any pending posts of it.
     */
    public Runnable progressRunnable;

    public VoicePlayer() {
        this.focusListener = NoOpFocusListener.instance;
        this.progressRunnable = new Runnable() {

            public void run() {
                MediaPlayer mediaPlayer;
                VoicePlayer voicePlayer = VoicePlayer.this;
                if ((mediaPlayer = voicePlayer.mediaPlayer) != null) {
                    // Each tick pushes the position to the bar, caches it, and reports the elapsed
                    // time, which getPlaybackProgress reads again from the player.
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    SeekBarView seekBarView = voicePlayer.progressBar;
                    if (seekBarView != null) {
                        seekBarView.setProgress(currentPosition);
                    }
                    voicePlayer.lastPosition = currentPosition;
                    ProgressListener progressListener = voicePlayer.progressListener;
                    if (progressListener != null) {
                        progressListener.onProgress(voicePlayer.getPlaybackProgress());
                    }
                    // keep updating while playback runs
                    if (mediaPlayer.isPlaying()) {
                        // Reposts only while the player reports playing, so a pause or the end of
                        // the track stops the loop at the next tick until play posts it again.
                        voicePlayer.handler.postDelayed(this, (long) 10);
                    }
                }
            }
        };
        // The audio system service is looked up through the Koin-provided context; a null or
        // non-AudioManager result leaves audioManager null.
        Object systemService = getContext$app_mainRelease().getSystemService("audio");
        AudioManager audioManager = null;
        if (systemService instanceof AudioManager) {
            audioManager = (AudioManager) systemService;
        }
        this.audioManager = audioManager;
        // A player exists from construction; play replaces it once a new source has been set.
        this.mediaPlayer = new MediaPlayer();
    }

    public final Context getContext$app_mainRelease() {
        // Resolves the ContextProvider from Koin on every call.
        return ((ContextProvider) getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext();
    }

    public final ElapsedTime getPlaybackProgress() {
        MediaPlayer mediaPlayer2 = this.mediaPlayer;
        Integer position = mediaPlayer2 == null ? null : Integer.valueOf(mediaPlayer2.getCurrentPosition());
        // Without a player the progress is ElapsedTime(0).
        return new ElapsedTime(position == null ? 0L : position.intValue());
    }

    public final boolean isPlaying() {
        MediaPlayer mediaPlayer2 = this.mediaPlayer;
        if (mediaPlayer2 == null) {
            return false;
        }
        // False when there is no player; otherwise the player's own isPlaying.
        return Intrinsics.areEqual(mediaPlayer2 == null ? null : Boolean.valueOf(mediaPlayer2.isPlaying()), Boolean.TRUE);
    }

    public final boolean requestAudioFocus() {
        Integer focusResult = null;
        // API 26 and up use an AudioFocusRequest that accepts delayed gain and delivers focus
        // changes on the handler; older levels use the stream-based call with the same listener.
        if (Build.VERSION.SDK_INT >= 26) {
            AudioAttributes playbackAttributes = new AudioAttributes.Builder().setUsage(14).setContentType(2).build();
            AudioFocusRequest build = new AudioFocusRequest.Builder(3).setAudioAttributes(playbackAttributes).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(this.focusListener, this.handler).build();
            this.focusRequest = build;
            AudioManager am = this.audioManager;
            if (am != null) {
                Intrinsics.checkNotNull(build);
                focusResult = am.requestAudioFocus(build);
            }
        } else {
            AudioManager audioManager3 = this.audioManager;
            if (audioManager3 != null) {
                focusResult = audioManager3.requestAudioFocus(this.focusListener, 3, 3);
            }
        }
        // Returns true only when the manager answers 1; a missing manager leaves the result null
        // and gives false.
        if (focusResult == null || focusResult.intValue() != 1) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors requestAudioFocus, handing back the stored request on API 26 and up and the listener
     * on older levels. It does nothing if no request was stored or there is no manager.
     */
    public final void abandonAudioFocus() {
        AudioManager am;
        if (Build.VERSION.SDK_INT >= 26) {
            AudioFocusRequest audioFocusRequest = this.focusRequest;
            if (audioFocusRequest != null && (am = this.audioManager) != null) {
                am.abandonAudioFocusRequest(audioFocusRequest);
            }
        } else {
            AudioManager am2 = this.audioManager;
            if (am2 != null) {
                am2.abandonAudioFocus(this.focusListener);
            }
        }
    }

    @Override // app.audio.playback.AudioPlayerApi
    public void release() {
        MediaPlayer mediaPlayer2 = this.mediaPlayer;
        if (mediaPlayer2 != null) {
            try {
                mediaPlayer2.release();
                this.handler.removeCallbacks(this.progressRunnable);
                this.mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override // app.audio.playback.AudioPlayerApi
    public void setAudioSource(Uri uri) {
        // Writes through the observed delegate so that SourceObserver can update sourceChanged.
        this.audioSourceDelegate.setValue(this, propertyDelegates[0], uri);
    }

    @Override // app.audio.playback.AudioPlayerApi
    public void pause() {
        try {
            if (isPlaying()) {
                MediaPlayer mediaPlayer2 = this.mediaPlayer;
                if (mediaPlayer2 != null) {
                    mediaPlayer2.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Companion.log(COMPANION, "play_pause");
    }

    @Override // app.audio.playback.AudioPlayerApi
    public void stop() {
        try {
            if (this.mediaPlayer != null) {
                abandonAudioFocus();
                MediaPlayer mediaPlayer2 = this.mediaPlayer;
                if (mediaPlayer2 != null) {
                    mediaPlayer2.stop();
                }
                SeekBarView seekBarView = this.progressBar;
                if (seekBarView != null) {
                    seekBarView.setEnabled(false);
                }
                release();
                setAudioSource(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Companion.log(COMPANION, "ply_stop");
    }

    @Override // app.audio.playback.AudioPlayerApi
    public int getCurrentPosition() {
        // Returns the value cached by the progress runnable rather than asking the player.
        return this.lastPosition;
    }

    @Override // app.audio.playback.AudioPlayerApi
    public void bind(ProgressListener progressListener2, SeekBarView seekBarView) {
        // Only stores the views; the next progress tick and play's seek bar setup use them.
        this.progressBar = seekBarView;
        this.progressListener = progressListener2;
    }

    @Override // app.audio.playback.AudioPlayerApi
    public boolean play(CompletionCallback completionCallback2) {
        Companion.log(COMPANION, "playvoice exec started");
        try {
            this.completionCallback = completionCallback2;
            // a new source needs a freshly prepared player
            if (this.sourceChanged) {
                // The previous player is released before the new one is built, so after a failed
                // prepare mediaPlayer stays null.
                release();
                MediaPlayer player = new MediaPlayer();
                try {
                    Context context = getContext$app_mainRelease();
                    Uri audioSource = (Uri) this.audioSourceDelegate.getValue(this, propertyDelegates[0]);
                    // A null source throws here and play returns false.
                    Intrinsics.checkNotNull(audioSource);
                    player.setDataSource(context, audioSource);
                    // prepare is synchronous, so this call blocks until the source is ready.
                    player.prepare();
                } catch (Exception prepareError) {
                    // Frees the half-built player before rethrowing to the outer catch.
                    player.release();
                    throw prepareError;
                }
                Companion.log(COMPANION, "playvoice prepare");
                this.mediaPlayer = player;
                // Cleared only after a successful prepare, so a failed attempt is retried on the
                // next play.
                this.sourceChanged = false;
            }
            SeekBarView progressBar2 = this.progressBar;
            if (progressBar2 != null) {
                progressBar2.setEnabled(true);
                MediaPlayer mediaPlayer2 = this.mediaPlayer;
                Intrinsics.checkNotNull(mediaPlayer2);
                // The bar's range is the track duration in MediaPlayer's milliseconds, e.g. 5000
                // for a five-second clip.
                progressBar2.setMax(mediaPlayer2.getDuration());
                progressBar2.setOnSeekBarChangeListener(new SeekBarListener(this));
            }
            // Queued on the main handler; the progress loop begins when it runs.
            this.handler.post(this.progressRunnable);
            // The focus result is not checked, and playback starts either way.
            requestAudioFocus();
            MediaPlayer mediaPlayer3 = this.mediaPlayer;
            if (mediaPlayer3 != null) {
                mediaPlayer3.start();
            }
            MediaPlayer mediaPlayer4 = this.mediaPlayer;
            if (mediaPlayer4 != null) {
                // A new completion listener is set on every play, bound to this player.
                mediaPlayer4.setOnCompletionListener(new CompletionListener(this));
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Companion.log(COMPANION, Intrinsics.stringPlus("playvoice exception ", ex.getMessage()));
            return false;
        }
    }

    @Override // org.koin.core.KoinComponent
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    public static final class Companion implements org.koin.core.KoinComponent {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker $constructor_marker) {
        }

        /**
         * Prints the message with an audioLogs prefix to standard output; the companion argument
         * must be non-null.
         */
        public static final void log(Companion companion, String msg) {
            Objects.requireNonNull(companion);
            System.out.println((Object) Intrinsics.stringPlus("audioLogs ", msg));
        }

        @Override // org.koin.core.KoinComponent
        public org.koin.core.Koin getKoin() {
            return KoinJavaComponent.getKoin();
        }
    }
}
