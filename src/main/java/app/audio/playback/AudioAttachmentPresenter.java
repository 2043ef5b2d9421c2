/*
 * Connects audio attachments in a message list to the audio player obtained through KoinHolder.
 * Each callback first turns the Attachment into an AudioAttachment that carries its id, its
 * duration and a Uri parsed from the device file path. It then either asks the player about that
 * source or hands the player an item holder's views. currentHolder, session and playState record
 * the item most recently updated or started. startPlayback creates a session whose ResetCallback
 * returns the presenter to idle when playback completes, and onAudioChanged mirrors the stored
 * state onto that session's views.
 */
package app.audio.playback;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;

import app.core2.ElapsedTime;
import app.widget.seekbar.SeekBarView;

import app.di.KoinHolder;

import org.talnefen.messenger.database.database.Attachment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds no player reference; it passes itself to KoinHolder.getAudioPlayer on each call instead.
 */
public final class AudioAttachmentPresenter implements org.koin.core.KoinComponent, AudioItemCallbacks<Attachment> {
    /**
     * Holder whose views the session drives. It is set by update and startPlayback and cleared on
     * reset, and bind acts only when it is handed this same holder.
     */
    public HolderControls currentHolder;
    /**
     * The playback started last. It is null before any start and after the completion callback
     * runs, and while it is null onAudioChanged and stopPlayback do nothing.
     */
    public AudioSession session;
    /**
     * Value returned by the player's start; it is initialised and reset to PlayState.IDLE rather
     * than to null.
     */
    public PlayState playState;

    public AudioAttachmentPresenter() {
        PlayState.Companion companion = PlayState.COMPANION;
        PlayState.Companion companion2 = PlayState.COMPANION;
        this.playState = PlayState.IDLE;
    }

    @Override // app.audio.playback.AudioItemCallbacks
    public boolean isBound(Attachment audioAttachment) {
        Intrinsics.checkNotNullParameter(audioAttachment, "audioAttachment");
        Intrinsics.checkNotNullParameter(audioAttachment, "attachment");
        AudioAttachment source = new AudioAttachment(audioAttachment.getId(), audioAttachment.getDuration());
        Uri uri = null;
        // Any Throwable from parsing is swallowed, so a path that cannot be parsed gives a source
        // with a null uri instead of an exception.
        try {
            uri = Uri.parse(audioAttachment.getDeviceFileUri());
        } catch (Throwable e) {
            // an unparsable path leaves the uri unset
        }
        source.setUri(uri);
        return KoinHolder.getAudioPlayer(this).isSourceReady(source);
    }

    @Override // app.audio.playback.AudioItemCallbacks
    public boolean canPlay(Attachment audioAttachment) {
        Intrinsics.checkNotNullParameter(audioAttachment, "audioAttachment");
        Intrinsics.checkNotNullParameter(audioAttachment, "attachment");
        AudioAttachment source = new AudioAttachment(audioAttachment.getId(), audioAttachment.getDuration());
        Uri uri = null;
        try {
            uri = Uri.parse(audioAttachment.getDeviceFileUri());
        } catch (Throwable e) {
            // an unparsable path leaves the uri unset
        }
        source.setUri(uri);
        return KoinHolder.getAudioPlayer(this).isActive(source);
    }

    @Override // app.audio.playback.AudioItemCallbacks
    public void bind(Attachment attachment, HolderControls holder) {
        Attachment audioAttachment = attachment;
        Intrinsics.checkNotNullParameter(audioAttachment, "audioAttachment");
        Intrinsics.checkNotNullParameter(holder, "holderAudio");
        if (Intrinsics.areEqual(this.currentHolder, holder)) {
            Intrinsics.checkNotNullParameter(audioAttachment, "attachment");
            AudioAttachment source = new AudioAttachment(audioAttachment.getId(), audioAttachment.getDuration());
            Uri uri = null;
            try {
                uri = Uri.parse(audioAttachment.getDeviceFileUri());
            } catch (Throwable e) {
                // an unparsable path leaves the uri unset
            }
            source.setUri(uri);
            AudioSession session2 = this.session;
            // If the session is on this same source, its view, listener and control references are
            // cleared before the player is handed the holder's views.
            if (Intrinsics.areEqual(source, session2 == null ? null : session2.audio)) {
                if (session2 != null) {
                    session2.controls = null;
                    session2.progressListener = null;
                    session2.progressBar = null;
                }
            }
            // The holder serves as both progress listener and playback control, alongside its own
            // seek bar.
            KoinHolder.getAudioPlayer(this).attach(holder.getSeekBar(), holder, holder);
        }
    }

    @Override // app.audio.playback.AudioItemCallbacks
    public void update(Attachment attachment, HolderControls holder) {
        Attachment audioAttachment = attachment;
        Intrinsics.checkNotNullParameter(audioAttachment, "audioAttachment");
        Intrinsics.checkNotNullParameter(holder, "holderAudio");
        Intrinsics.checkNotNullParameter(audioAttachment, "attachment");
        AudioAttachment newSource = new AudioAttachment(audioAttachment.getId(), audioAttachment.getDuration());
        Uri uri = null;
        try {
            uri = Uri.parse(audioAttachment.getDeviceFileUri());
        } catch (Throwable e) {
            // an unparsable path leaves the uri unset
        }
        newSource.setUri(uri);
        this.currentHolder = holder;
        AudioSession session2 = this.session;
        // A session on a different source keeps its old views; only a match moves audio, listener,
        // controls and seek bar to this holder.
        if (Intrinsics.areEqual(newSource, session2 == null ? null : session2.audio)) {
            if (session2 != null) {
                Intrinsics.checkNotNullParameter(newSource, "<set-?>");
                session2.audio = newSource;
                session2.controls = holder;
                session2.progressListener = holder;
                session2.progressBar = holder.getSeekBar();
            }
        }
        KoinHolder.getAudioPlayer(this).prepare(newSource, holder.getSeekBar(), holder, holder);
    }

    @Override // app.audio.playback.AudioItemCallbacks
    public void startPlayback(Attachment attachment, HolderControls holder) {
        Attachment audioAttachment = attachment;
        Intrinsics.checkNotNullParameter(audioAttachment, "audioAttachment");
        Intrinsics.checkNotNullParameter(holder, "holderAudio");
        Uri uri = null;
        // The old holder, session and state are dropped first, the same reset ResetCallback
        // performs on completion.
        this.currentHolder = null;
        this.session = null;
        PlayState.Companion companion = PlayState.COMPANION;
        PlayState.Companion companion2 = PlayState.COMPANION;
        this.playState = PlayState.IDLE;
        Intrinsics.checkNotNullParameter(audioAttachment, "attachment");
        AudioAttachment audio = new AudioAttachment(audioAttachment.getId(), audioAttachment.getDuration());
        try {
            uri = Uri.parse(audioAttachment.getDeviceFileUri());
        } catch (Throwable e) {
            // an unparsable path leaves the uri unset
        }
        audio.setUri(uri);
        SeekBarView progressBar = holder.getSeekBar();
        PlaybackControl controls = holder;
        // The holder fills the seek bar, progress and control slots, and ResetCallback returns
        // this presenter to idle when the session completes.
        AudioSession audioSession = new AudioSession(audio, progressBar, holder, controls, new ResetCallback(this));
        this.session = audioSession;
        this.currentHolder = holder;
        // The player's answer becomes playState, which onAudioChanged reads later.
        this.playState = KoinHolder.getAudioPlayer(this).start(audioSession);
    }

    @Override // app.audio.playback.AudioItemCallbacks
    public void onAudioChanged(AudioSource audio) {
        Intrinsics.checkNotNullParameter(audio, "audio");
        AudioSession session2 = this.session;
        // A null session or one on other audio returns early, so changes to other items do not
        // touch these views.
        if (session2 == null || !Intrinsics.areEqual(session2.audio, audio)) {
            return;
        }
        SeekBarView progressBar = session2.progressBar;
        if (progressBar != null) {
            progressBar.setProgress(this.playState.currentPosition);
        }
        ProgressListener progressListener = session2.progressListener;
        if (progressListener != null) {
            progressListener.onProgress(new ElapsedTime((long) this.playState.currentPosition));
        }
        // E.g. PlayState(1, 4200) sets the bar to 4200, reports ElapsedTime(4200) and calls pause,
        // while PlayState.IDLE sets 0 and calls resume.
        if (this.playState.playing) {
            PlaybackControl playbackControl = session2.controls;
            if (playbackControl != null) {
                playbackControl.pause();
            }
        } else {
            PlaybackControl playbackControl2 = session2.controls;
            if (playbackControl2 != null) {
                playbackControl2.resume();
            }
        }
    }

    /**
     * Asks the player to stop only while a session exists; the presenter's own fields are left
     * unchanged here.
     */
    public final void stopPlayback() {
        if (this.session != null) {
            KoinHolder.getAudioPlayer(this).stop();
        }
    }

    @Override // org.koin.core.KoinComponent
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
