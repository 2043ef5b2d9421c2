/*
 * Binds a chat row for an audio attachment. On bind it asks the file store whether the file is
 * stored locally. If it is, the waveform is drawn from the file's content URI and the row is
 * handed to the playback callbacks; if not, download progress is shown or a download is started
 * through the owner. When a download ends, onDownloaded draws the waveform from the downloaded
 * URI. Playback then drives the row through pause, resume, onProgress and getSeekBar, which swap
 * the icon, write the elapsed time and expose the amplitude view as the seek bar. Theme, file
 * store and endpoint services are fetched from Koin at each use.
 */
package app.chat.holder;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.audio.playback.AudioAttachment;
import app.audio.playback.AudioItemCallbacks;
import app.audio.playback.HolderControls;
import app.audio.playback.PlaybackControl;
import app.audio.playback.ProgressListener;
import app.audio.playback.WaveformExtractor;
import app.display.FileSizeUtil;
import app.core2.ElapsedTime;
import app.core.types.AttachmentType;
import app.chat.model2.ChatItem;
import app.filecache.store.FileStore;
import app.net.config.AppEndpoints;
import app.theme.api.ThemeResolver;
import app.ui.click.DownloadedFileMetadata;
import app.widget.seekbar.SeekBarView;

import app.di.KoinHolder;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.view.sound.VisualAmplitudeSoundView;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class AudioAttachmentHolder extends ChatItemHolder implements HolderControls,
        ProgressListener, PlaybackControl, KoinComponent {

    /**
     * Supplies the activity, the secret flag used in every file-store lookup, durations for
     * attachments that have none, and download requests.
     */
    public final AudioHolderOwner owner;
    public final ImageView playImage;
    public final VisualAmplitudeSoundView amplitudeView;
    public final TextView timeText;
    public final View runContainer;
    public final ProgressBar progressBar;
    public final View holderLayout;
    /**
     * Playback controller for attachments; bind asks it canPlay and isBound to choose between
     * update and bind, and may report a new AudioAttachment to it.
     */
    public final AudioItemCallbacks<Attachment> audioControlOwner;

    public AudioAttachmentHolder(View itemView, AudioHolderOwner owner, AudioItemCallbacks<Attachment> audioControlOwner) {
        super(itemView);

        this.owner = owner;
        this.audioControlOwner = audioControlOwner;

        playImage = itemView.findViewById(R.id.dialog_chat_play_audio_message);
        amplitudeView = itemView.findViewById(R.id.visual_amplitude);
        timeText = itemView.findViewById(R.id.txv_track_time);
        runContainer = itemView.findViewById(R.id.dialog_chat_run_container);
        progressBar = itemView.findViewById(R.id.dialog_chat_progress_image);
        holderLayout = itemView.findViewById(R.id.parent_audio_holder_layout);

    }

    /**
     * Asks the owner to download the attachment, then sets the audio icon and shows the bar at 0,
     * which is below 100, so setProgress keeps it visible. It then starts the rotate animation on
     * the bar; hideProgress later stops that animation.
     */
    public final void showDownloading(Attachment mess) {

        owner.onRequestDownload(mess);

        playImage.setImageResource(((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                .getDrawableResId(R.attr.attachmentAudioIcon));

        setProgress(0, View.VISIBLE);

        ((AppEndpoints) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppEndpoints.class), null, null)).animateView(
                progressBar, AnimationUtils.loadAnimation(owner.getActivity(), R.anim.rotate));
    }

    /**
     * Draws the waveform and total time for a stored file. The view's preferred level count is
     * used, or 40 when it reports zero or less, so the extractor is always asked for a positive
     * number of amplitude values.
     */
    public final void loadWaveform(Attachment mess, Uri audioUri) {
        int levels = amplitudeView.getPreferredNumberOfLevels();
        if (levels <= 0) {
            levels = 40;
        }

        List<Integer> amplitudeLevels = WaveformExtractor.instance
                .extractWaveform(audioUri, levels);
        amplitudeView.amplitudes = amplitudeLevels;
        amplitudeView.processAmplitudes();
        amplitudeView.updateLevels();

        long duration;

        // -1 marks an unknown duration, and the owner then measures it from the URI; otherwise the
        // stored value is used, e.g. 5000 gives a seek bar max of 5000 and the matching
        // elapsed-time text.
        if (mess.getDuration() == -1L) {
            duration = owner.getAudioDuration(mess, audioUri);
        } else {
            duration = mess.getDuration();
        }

        amplitudeView.setMax((int) duration);

        timeText.setText(new ElapsedTime(duration).toString());

        amplitudeView.invalidate();

        //listen for levels change
        amplitudeView.setOnCountLevelChangedListener(new WaveformUpdater(audioUri, this));
    }

    /**
     * Playback callback: shows the play icon on the row.
     */
    @Override
    public void pause() {
        playImage.setImageResource(((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                .getDrawableResId(R.attr.playIcon));
    }

    /**
     * Koin lookups inside this holder go to the global Koin instance.
     */
    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * Writes each progress time reported by playback into the time text, replacing the total that
     * loadWaveform wrote.
     */
    @Override
    public void onProgress(ElapsedTime time) {

        timeText.setText(time.toString());
    }

    /**
     * The amplitude view serves as the seek bar for playback.
     */
    @Override
    public SeekBarView getSeekBar() {
        return amplitudeView;
    }

    /**
     * Playback callback: shows the attachment audio icon, the same icon set after a download.
     */
    @Override
    public void resume() {
        playImage.setImageResource(((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                .getDrawableResId(R.attr.attachmentAudioIcon));
    }


    @Override
    public View getContainerView() {
        return holderLayout;
    }

    @Override
    public void bind(ChatItem chatItem, int position) {

        final Attachment mes = chatItem instanceof Attachment ?
                (Attachment) chatItem
                : null;

        // Rows that are not an Attachment return at once and keep whatever the views showed
        // before.
        if (mes == null) {
            return;
        }

        // When the lookup gives an id, that id replaces the attachment id in the loaded check and
        // the download check.
        Long id = KoinHolder.getChatOrchestrator(this).findAttachmentId(mes.getId());
        boolean loaded = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                .isFileLoaded(id == null ? mes.getId() : id, owner.isSecret());
        if (loaded) {
            hideProgress();

            // The looked-up id wins, as in the loaded check. Otherwise a positive own id is used,
            // or -1 when there is none.
            long setId = id != null ? id : mes.getId() > 0 ? mes.getId() : -1L;
            // The file is located by the chosen id, the secret flag, the audio type and the
            // attachment name.
            File audioFile = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getFile(setId, owner.isSecret(),
                    AttachmentType.Audio, mes.getName());


            // Waveform extraction reads the file through this content URI.
            final Uri audioUri = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                    .toContentUri(audioFile);

            // The waveform and time are drawn before the playback state is applied.
            loadWaveform(mes, audioUri);

            // A playable attachment gets the play icon and an update. Otherwise a bound one gets
            // the audio icon, an update and a fresh AudioAttachment, and an unbound one is bound
            // to this holder.
            if (audioControlOwner.canPlay(mes)) {
                pause();
                audioControlOwner.update(mes, AudioAttachmentHolder.this);
            } else {

                if (audioControlOwner.isBound(mes)) {
                    resume();
                    audioControlOwner.update(mes, AudioAttachmentHolder.this);

                    // The new AudioAttachment carries the attachment's id, its stored duration
                    // (which may still be -1) and its device file URI.
                    AudioAttachment attach = new AudioAttachment(mes.getId(), mes.getDuration());
                    Uri uri = null;
                    try {
                        // If parsing throws, the exception is ignored and uri stays null, so the
                        // attachment is reported with a null URI.
                        uri = Uri.parse(mes.getDeviceFileUri());
                    } catch (Throwable th) {
                    }

                    attach.setUri(uri);
                    audioControlOwner.onAudioChanged(attach);

                } else {
                    resume();
                    audioControlOwner.bind(mes, AudioAttachmentHolder.this);

                }
            }
        } else {

            // The bar is shown both for a running download and for a new one.
            progressBar.setVisibility(View.VISIBLE);

            // While a download runs, the stored progress is shown. Otherwise showDownloading runs, and
            // the icon it set is replaced right after.
            boolean downloading = FileSizeUtil.instance.isDownloading(id == null ? mes.getId() : id);
            if (downloading) {
                playImage.setImageResource(((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                        .getDrawableResId(R.attr.fileAttachmentDownloadIcon));
                // A stored progress of 100 or more resets and hides the bar instead, as
                // setProgress does.
                setProgress(mes.getProgress(), View.VISIBLE);
            } else {
                //start downloading
                showDownloading(mes);
                playImage.setImageResource(((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                        .getDrawableResId(R.attr.fileAttachmentRetryIcon));
            }
        }

        // Set on every bind of an attachment, loaded or not, so the listener always holds the
        // attachment just bound.
        runContainer.setOnClickListener(new RetryClickListener(this, mes));

    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * The parent call sets progress 100, which resets and hides the bar; hideProgress then also
     * stops the spinner animation.
     */
    @Override
    public void onDownloaded(Attachment attachment, long id, DownloadedFileMetadata file) {

        super.onDownloaded(attachment, id, file);

        hideProgress();

        playImage.setImageResource(((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                .getDrawableResId(R.attr.attachmentAudioIcon));

        Uri downloadedUri = file.downloadedFile;
        // Throws NullPointerException when the download gave no URI, so the waveform is only drawn
        // from a real file.
        Intrinsics.checkNotNull(downloadedUri);

        loadWaveform(attachment, downloadedUri);
    }


    /**
     * Hides the bar and clears the rotate animation started by showDownloading.
     */
    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
        progressBar.clearAnimation();
    }

    /**
     * Secret-mode bind, reached through onItemDetached; audio rows do nothing there.
     */
    @Override
    public void onRebind(ChatItem chatItem, int position) {
    }
}
