/*
 * Low-level playback contract implemented by VoicePlayer: set a Uri source, bind progress views,
 * play with a completion callback, pause, stop, release and read the position.
 */
package app.audio.playback;

import android.net.Uri;

import app.widget.seekbar.SeekBarView;

public interface AudioPlayerApi {
    void bind(ProgressListener progressListener, SeekBarView seekBarView);

    int getCurrentPosition();

    void pause();

    boolean play(CompletionCallback completionCallback);

    void release();

    void setAudioSource(Uri uri);

    void stop();
}
