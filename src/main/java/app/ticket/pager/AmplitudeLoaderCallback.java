/*
 * Reloads an audio row's waveform whenever its amplitude view reports a new level count. It
 * extracts that many levels from the file URI captured at construction and gives them to the row's
 * amplitude view.
 */
package app.ticket.pager;

import android.net.Uri;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.view.sound.VisualAmplitudeSoundView;

import app.audio.playback.WaveformExtractor;
import app.widget.seekbar.ProgressCallback;

public final class AmplitudeLoaderCallback implements ProgressCallback {
    public final Uri file;
    public final AudioListAdapter.AudioViewHolder holder;

    @Override
    public final void onProgress(int i, int i2) {
        Uri uri = file;
        AudioListAdapter.AudioViewHolder audioViewHolder = holder;
        Intrinsics.checkNotNullParameter(uri, "$file");
        Intrinsics.checkNotNullParameter(audioViewHolder, "this$0");
        // Only the second argument is used, as the number of levels to extract; the first is
        // ignored. Extraction runs on whatever thread delivers the callback.
        List<Integer> extractWaveform = WaveformExtractor.instance.extractWaveform(uri, i2);
        VisualAmplitudeSoundView visualAmplitudeSoundView = audioViewHolder.amplitudeView;
        visualAmplitudeSoundView.setAmplitudes(extractWaveform);
    }

    public AmplitudeLoaderCallback(Uri uri, AudioListAdapter.AudioViewHolder audioViewHolder) {
        this.file = uri;
        this.holder = audioViewHolder;
    }
}
