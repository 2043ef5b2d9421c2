/*
 * Progress callback that redraws an audio row's amplitude view from a file's waveform. Each call
 * runs WaveformExtractor.extractWaveform on the stored URI with the callback's max as the second
 * argument and passes the resulting list to amplitudeView.
 */
package app.chat.holder;

import android.net.Uri;

import app.audio.playback.WaveformExtractor;
import app.widget.seekbar.ProgressCallback;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class WaveformUpdater implements ProgressCallback {
    public final Uri file;
    public final AudioAttachmentHolder owner;

    public WaveformUpdater(Uri file, AudioAttachmentHolder owner) {
        this.file = file;
        this.owner = owner;
    }

    @Override
    public final void onProgress(int progress, int max) {
        Uri file = this.file;
        AudioAttachmentHolder holder = this.owner;
        Intrinsics.checkNotNullParameter(file, "$file");
        Intrinsics.checkNotNullParameter(holder, "this$0");
        WaveformExtractor extractor = WaveformExtractor.instance;
        // Extraction repeats on every callback, so its cost is paid each time progress is
        // reported.
        List<Integer> amplitudes = extractor.extractWaveform(file, max);
        holder.amplitudeView.setAmplitudes(amplitudes);
    }
}
