/*
 * Plays audio files for the file picker through one VoicePlayer that is created on first use.
 * onMediaClick pauses the file that is playing or starts a new one, and it records the new one in
 * currentMediaFile so that isCurrentMedia can tell which row is active. stop and release touch the
 * player only if it already exists, so neither call forces its creation.
 */
package app.media.upload;

import app.core.model.Attachment2;
import kotlin.LazyKt;
import app.audio.playback.VoicePlayer;



import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;

import app.media.model.MediaFile;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.koin.java.KoinJavaComponent;

public final class MediaPlaybackController implements MediaItemLoader<MediaFile>, KoinComponent {
    public final MediaEventTarget context;
    public final long ownerId;
    public MediaFile currentMediaFile;
    /**
     * Both fields hold the same Lazy. controllerLazy is used to ask whether the player has been
     * created yet.
     */
    public final Lazy<VoicePlayer> controllerLazy;
    public final Lazy controller;

    public MediaPlaybackController(MediaEventTarget context, long id) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.ownerId = id;
        this.controllerLazy = LazyKt.lazy(ControllerFactory.INSTANCE);
        this.controller = this.controllerLazy;
    }

    public VoicePlayer getController() {
        return (VoicePlayer) controller.getValue();
    }

    /**
     * Returns true only for an audio file (mediaType 2) whose id matches the recorded file while
     * the player is playing. A paused or finished current file gives false, so the next click
     * plays it again.
     */
    public boolean isCurrentMedia(Attachment2 mediaFile) {
        MediaFile mf = (MediaFile)mediaFile;
        Intrinsics.checkNotNullParameter(mf, "mediaFile");
        boolean ret = false;

        if (mf.mediaType == 2) {
            Long currentAudioId;
            MediaFile currentAudio = this.currentMediaFile;
            if (currentAudio != null) {
                currentAudioId = currentAudio.id;
            } else {
                currentAudioId = null;
            }
            long audioId = mf.id;
            // currentAudioId is a boxed Long, so == unboxes it and compares values with the long
            // audioId.
            ret = currentAudioId != null && currentAudioId == audioId && this.getController().isPlaying();
        }

        return ret;
    }

    /**
     * A tap on a row: an audio file (mediaType 2) pauses while it plays, else plays; the list
     * redraws its highlighted row when it ends (MediaLogCallback). Other files are not played here.
     */
    public void onMediaClick(MediaFile mediaFile) {
        Intrinsics.checkNotNullParameter(mediaFile, "mediaFile");
        if (mediaFile.mediaType != 2) {
            return;
        }
        if (isCurrentMedia(mediaFile)) {
            this.getController().pause();
            return;
        }
        // The same source resumes where it paused; a new one (or one that ended) is prepared anew.
        this.getController().setAudioSource(mediaFile.uri);
        this.currentMediaFile = mediaFile;
        this.getController().play(new MediaLogCallback(this, mediaFile));
    }

    public void stop() {
        if (this.controllerLazy.isInitialized()) {
            this.getController().pause();
        }
    }

    public final void release() {
        if (this.controllerLazy.isInitialized()) {
            this.getController().stop();
            this.getController().setAudioSource(null);
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
