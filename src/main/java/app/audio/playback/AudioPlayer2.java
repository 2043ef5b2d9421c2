/*
 * Drives one shared AudioPlayerApi for a single current AudioSession. start either toggles the
 * current source between playing and paused or hands the player to a new session, after resetting
 * the old one's views. prepare and attach rebind or clear the seek bar, progress listener and
 * controls of the current session only. The int state together with current decides every answer
 * of isActive and isSourceReady. stop ends playback and clears both.
 */
package app.audio.playback;

import android.net.Uri;
import kotlin.LazyKt;

import app.core2.ElapsedTime;
import app.widget.seekbar.SeekBarView;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AudioPlayer2 implements AudioPlayer {
  /**
   * Set to 0 by stop, 1 by startAudio and 2 by pauseAudio; it is always read together with
   * isCurrent.
   */
  public int state;
  public final Function0<AudioPlayerApi> playerFactory;
  public final Lazy player;
  /**
   * Session whose source startAudio last gave to the player; null at first and again after stop.
   */
  public AudioSession current;

  @Override
  public boolean isActive(AudioSource audio) {
    Intrinsics.checkNotNullParameter(audio, "audio");
    // areEqual falls back to equals, so an equal source instance also counts as the current one.
    return state == 1 && isCurrent(audio);
  }

  @Override
  public boolean isSourceReady(AudioSource audio) {
    Intrinsics.checkNotNullParameter(audio, "audio");
    return state == 2 && isCurrent(audio);
  }

  @Override
  public PlayState start(AudioSession audio) {
    Intrinsics.checkNotNullParameter(audio, "audio");
    // Three cases: a current source in state 1 is paused, a current source in state 2 is resumed,
    // and anything else replaces the current session.
    boolean v = isActive(audio.audio);
    if (v) {
      pauseAudio(audio);
      PlayState.Companion companion = PlayState.COMPANION;
      return new PlayState(2, getPlayer().getCurrentPosition());
    }
    if (isSourceReady(audio.audio)) {
      startAudio(audio);
      PlayState.Companion companion = PlayState.COMPANION;
      return new PlayState(1, getPlayer().getCurrentPosition());
    }

    // The old session is paused before the switch; its bar goes back to 0 and its listener is told
    // the source's full duration.
    AudioSession currentAudio = current;
    if (currentAudio != null) {
      pauseAudio(currentAudio);
      final SeekBarView returnTo = currentAudio.progressBar;
      if (returnTo != null) {
        returnTo.setProgress(0);
      }
      final ProgressListener returnToStat = currentAudio.progressListener;
      if (returnToStat != null) {
        returnToStat.onProgress(new ElapsedTime(currentAudio.audio.getDuration()));
      }
    }

    // startAudio fails when the new source has no Uri, and current then still holds the old
    // session. It also fails when play returns false, and current then already holds the new one.
    // Either way stop clears whichever session is current and sets state 0.
    if (!startAudio(audio)) {
      stop();
      return new PlayState(0, getPlayer().getCurrentPosition());
    }
    PlayState.Companion companion = PlayState.COMPANION;
    return new PlayState(1, getPlayer().getCurrentPosition());
  }

  @Override
  public void attach(SeekBarView progress, ProgressListener listener, PlaybackControl controls) {
    final AudioSession attachedAudio = this.current;
    if (attachedAudio == null) {
      return;
    }

    // The session is cleared only when all three views are the ones it holds; null matches null.
    // Any other views leave it bound.
    if(!Intrinsics.areEqual(attachedAudio.progressBar, progress) ||
        !Intrinsics.areEqual(attachedAudio.progressListener, listener) ||
        !Intrinsics.areEqual(attachedAudio.controls, controls)) {
      return;
    }

    // The bar is disabled and zeroed and the listener gets the full duration, all before the
    // references are dropped and the player is bound to nulls.
    final SeekBarView returnTo = attachedAudio.progressBar;
    if (returnTo != null) {
      returnTo.setEnabled(false);
    }
    if (returnTo != null) {
      returnTo.setProgress(0);
    }

    final ProgressListener returnToStat = attachedAudio.progressListener;
    if (returnToStat != null) {
      returnToStat.onProgress(new ElapsedTime(attachedAudio.audio.getDuration()));
    }

    attachedAudio.progressBar = null;
    attachedAudio.progressListener = null;
    attachedAudio.controls = null;
    getPlayer().bind(null, null);
  }

  @Override
  public void prepare(AudioSource audio, SeekBarView progress, ProgressListener listener, PlaybackControl controls) {
    Intrinsics.checkNotNullParameter(audio, "audio");
    // Ignored unless audio equals the current source, so only the session in the player can be
    // rebound.
    if (!isCurrent(audio)) {
      return;
    }

    final AudioSession audioSession = current;

    if (audioSession != null) {
      Intrinsics.checkNotNullParameter(audio, "<set-?>");
      // The session takes the passed equal source and the new views, and the player is bound to
      // them even when they are null.
      audioSession.audio = audio;
      audioSession.progressBar = progress;
      audioSession.progressListener = listener;
      audioSession.controls = controls;
    }

    getPlayer().bind(listener, progress);
  }

  @Override
  public void restore(AudioSession audio) {
    Intrinsics.checkNotNullParameter(audio, "audio");
    // Only a session in state 1 is paused; a paused or unrelated session is left as it is.
    if (!isActive(audio.audio)) {
      return;
    }

    pauseAudio(audio);
  }

  public final AudioPlayerApi getPlayer() {
    return (AudioPlayerApi)this.player.getValue();
  }

  public final boolean isCurrent(AudioSource audio) {
    final AudioSession audioSession = current;
    // False whenever there is no current session.
    if (audioSession != null ? Intrinsics.areEqual(audioSession.audio, audio) : false) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Called by stop: runs controls.resume, then disables and zeroes the bar; the progress listener
   * is left untouched.
   */
  public final void resetView(AudioSession audio) {
    PlaybackControl controls = audio.controls;
    if (controls != null) {
      controls.resume();
    }

    SeekBarView progressBar = audio.progressBar;

    if (progressBar != null) {
      progressBar.setEnabled(false);
    }
    if (progressBar != null) {
      progressBar.setProgress(0);
    }

  }

  /**
   * current is left unchanged, so afterwards isSourceReady holds for the same session and a later
   * start resumes it.
   */
  public final void pauseAudio(AudioSession audio) {
    state = 2;

    PlaybackControl control = audio.controls;
    if (control != null) {
      control.resume();
    }

    getPlayer().pause();
  }

  /**
   * Returns false without touching current or state when the source has no Uri. Otherwise current
   * and state 1 are set first, then the player is loaded, bound and told to play with a
   * StopCallback for this session. controls.pause runs whatever play returns.
   */
  public final boolean startAudio(AudioSession audio) {
    Uri audioUri = audio.audio.getUri();
    if (audioUri==null) return false;

    current = audio;
    state = 1;

    getPlayer().setAudioSource(audioUri);
    getPlayer().bind(audio.progressListener, audio.progressBar);

    StopCallback callback = new StopCallback(this, audio);
    boolean start = getPlayer().play(callback);

    PlaybackControl control = audio.controls;
    if (control != null) {
      control.pause();
    }

    return start;
  }

  @Override
  public void stop() {
    // The player stops before the views are reset. With current null and state 0 afterwards,
    // isActive and isSourceReady are false for every source.
    getPlayer().stop();

    final AudioSession audioSession = this.current;
    if (audioSession != null) {
      resetView(audioSession);
    }

    this.current = null;
    this.state = 0;

  }

    /**
     * Only the factory is stored here. LazyKt.lazy without a mode argument is synchronized, so
     * concurrent first getPlayer calls still run the factory once.
     */
    public AudioPlayer2(Function0<? extends AudioPlayerApi> playVoiceFactory) {
        this.playerFactory = (Function0<AudioPlayerApi>) playVoiceFactory;
        // the player is created by the factory on first use
        this.player = LazyKt.lazy(new Function0<AudioPlayerApi>() {
            @Override
            public AudioPlayerApi invoke() {
                return AudioPlayer2.this.playerFactory.invoke();
            }
        });
    }


}
