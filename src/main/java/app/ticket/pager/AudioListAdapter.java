/*
 * Shows audio attachments as list rows, each with a timestamp title, size, author, a waveform and
 * a play button. onCreateViewHolder gives every AudioViewHolder the same AudioAttachmentPresenter,
 * and onBindViewHolder binds the row and then registers the holder with the presenter for
 * attachment changes. bind splits on whether FileStore reports the file ready: a ready file gets a
 * waveform and is wired into playback, and any other file starts or continues a download and shows
 * progress. Transfer callbacks update a row's progress bar and rebind the row from the database
 * once a download completes.
 */
package app.ticket.pager;

import android.app.Activity;
import org.koin.java.KoinJavaComponent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;



import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.view.sound.VisualAmplitudeSoundView;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import org.koin.core.scope.Scope;

import app.attachments.audio.AudioPresenterContract;
import app.session.DateFormatter;
import app.audio.playback.AudioAttachment;
import app.audio.playback.AudioAttachmentPresenter;
import app.audio.playback.AudioItemCallbacks;
import app.audio.playback.HolderControls;
import app.audio.playback.PlaybackControl;
import app.audio.playback.ProgressListener;
import app.audio.playback.WaveformExtractor;
import app.chat.listener.AttachmentStateObserver;
import app.core2.ElapsedTime;
import app.core.types.AttachmentType;
import app.filecache.store.FileStore;
import app.theme.api.ThemeResolver;
import app.ui.click.BaseEventAdapter;
import app.ui.click.DownloadedFileMetadata;
import app.display.FileSizeUtil;
import app.widget.seekbar.SeekBarView;

public final class AudioListAdapter extends BaseEventAdapter implements KoinComponent {
    public Activity activity;
    /**
     * Backing rows, where list index i is adapter position i. PlayClickListener also reads this
     * list directly when a play button is clicked.
     */
    public List<? extends Attachment> attachments;
    /**
     * Passed to every FileStore call, so readiness checks and file paths use the storage that
     * matches this flag.
     */
    public final boolean isSecretChat;
    public final AudioPresenterContract presenter;
    public DateFormatter timeFormatter;
    /**
     * One presenter shared by every holder this adapter creates. Its canPlay and isBound answers
     * decide which play state a ready row shows.
     */
    public final AudioAttachmentPresenter audioControl;
    /**
     * Read in bind: an id mapped to TRUE stops the automatic download for a row that is not ready.
     * A missing entry and FALSE behave the same.
     */
    public final Map<Long, Boolean> selectedIds;

    public AudioListAdapter(Activity activity2, List<? extends Attachment> list, boolean z, AudioPresenterContract audioPresenterContract) {
        Intrinsics.checkNotNullParameter(activity2, "activity");
        Intrinsics.checkNotNullParameter(list, "attachModels");
        Intrinsics.checkNotNullParameter(audioPresenterContract, "presenter");
        this.activity = activity2;
        this.attachments = list;
        this.isSecretChat = z;
        this.presenter = audioPresenterContract;
        this.timeFormatter = new DateFormatter();
        this.audioControl = new AudioAttachmentPresenter();
        this.selectedIds = new LinkedHashMap<>();
        register();
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    @Override
    public long getItemId(int i) {
        return attachments.get(i).getId();
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AudioViewHolder audioViewHolder = (AudioViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(audioViewHolder, "holderAudio");
        // bind runs first and sets the holder's attachmentId, so getLocalId already returns this
        // row's id when the holder is handed to the presenter.
        audioViewHolder.bind(attachments.get(i));
        presenter.observeAttachment(audioViewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_audio_list, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "v");
        // Every holder gets the same audioControl as its callbacks, so all rows share one playback
        // state.
        return new AudioViewHolder(inflate, audioControl);
    }

    @Override
    public void onDownloadComplete(long j, long j2, DownloadedFileMetadata downloadedFileMetadata, int i, RecyclerView.ViewHolder viewHolder) {
        AudioViewHolder audioViewHolder = (AudioViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(downloadedFileMetadata, "file");
        Intrinsics.checkNotNullParameter(audioViewHolder, "viewHolder");
        // Re-reads the attachment from the database by the first argument's id, so the row is
        // redrawn from the stored record. If no record is found, the row is left as it is.
        Attachment attachment = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findAttachmentById(j);
        if (attachment != null) {
            audioViewHolder.bind(attachment);
        }
    }

    @Override
    public void updateTransferProgress(long j, long j2, int i, long j3, long j4, int i2, RecyclerView.ViewHolder viewHolder) {
        AudioViewHolder audioViewHolder = (AudioViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(audioViewHolder, "viewHolder");
        // A zero total would divide by zero, so nothing is updated until the total is known. The
        // arithmetic is done in long: 512 of 2048 bytes gives 100*512/2048 = 25 percent, and large
        // byte counts do not overflow before the division.
        if (j4 != 0L) {
            int percent = (int) (100 * j3 / j4);
            audioViewHolder.progressBar.setProgress(percent);
        }
    }

    public final class AudioViewHolder extends RecyclerView.ViewHolder implements AttachmentStateObserver, HolderControls, ProgressListener, PlaybackControl {
        public long attachmentId;
        /**
         * The adapter's shared AudioAttachmentPresenter. bind and update register this holder with
         * it, and onAudioChanged hands it the audio to play.
         */
        public final AudioItemCallbacks<Attachment> audioControlOwner;
        public ImageView playButton;
        public TextView titleView;
        public TextView sizeView;
        public TextView authorView;
        public ProgressBar progressBar;
        /**
         * Draws the waveform and is also returned as the seek bar by getSeekBar.
         */
        public VisualAmplitudeSoundView amplitudeView;

        public AudioViewHolder(View view, AudioItemCallbacks<Attachment> audioItemCallbacks) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            Intrinsics.checkNotNullParameter(audioItemCallbacks, "audioControlOwner");
            this.audioControlOwner = audioItemCallbacks;
            View findViewById = view.findViewById(R.id.imgPlayBtn);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.imgPlayBtn");
            this.playButton = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.txvTitle);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.txvTitle");
            this.titleView = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.txvSize);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.txvSize");
            this.sizeView = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.txvAuthor);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.txvAuthor");
            this.authorView = (TextView) findViewById4;
            View findViewById5 = view.findViewById(R.id.progressBar);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.progressBar");
            this.progressBar = (ProgressBar) findViewById5;
            View findViewById6 = view.findViewById(R.id.visualAmplitude);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.visualAmplitude");
            this.amplitudeView = (VisualAmplitudeSoundView) findViewById6;
        }

        @Override
        public void onProgress(ElapsedTime elapsedTime) {
            Intrinsics.checkNotNullParameter(elapsedTime, "time");
        }

        @Override
        public void pause() {
            // Sets the audio_list_play drawable on the button.
            this.playButton.setImageResource(R.drawable.audio_list_play);
        }

        @Override
        public SeekBarView getSeekBar() {
            // The waveform view doubles as the seek bar that playback control drives.
            return this.amplitudeView;
        }

        @Override
        public void resume() {
            // The icon comes from the theme attribute attachmentAudioIcon and is resolved through
            // Koin on each call, so it follows the current theme.
            this.playButton.setImageResource(((ThemeResolver) AudioListAdapter.this.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(R.attr.attachmentAudioIcon));
        }

        @Override
        public long getLocalId() {
            // Returns the id set by bind or setLocalId. It stays zero until the holder is first
            // bound.
            return this.attachmentId;
        }

        @Override
        public void setLocalId(long j) {
            this.attachmentId = j;
        }

        @Override
        public void onAttachmentChanged(Attachment attachment) {
            Intrinsics.checkNotNullParameter(attachment, "attachment");
            // The rebind is posted to the UI thread, so a change reported from another thread
            // still touches views on the thread that owns them.
            AudioListAdapter.this.activity.runOnUiThread(new BindAttachmentRunnable(this, attachment));
        }

        public final void bind(Attachment attachment) {
            Intrinsics.checkNotNullParameter(attachment, "attachment");
            // Stored first because the readiness check and the play click read attachmentId rather
            // than the attachment object.
            this.attachmentId = attachment.getId();
            // The title line shows the formatted timestamp, not the file name.
            this.titleView.setText(AudioListAdapter.this.timeFormatter.formatDate(attachment.getTimestamp()));
            String formatSize = FileSizeUtil.instance.formatSize(attachment.getSize());
            Scope koinScope = AudioListAdapter.this.getKoin().get_scopeRegistry().getRootScope();
            KClass<?> themeClass = Reflection.getOrCreateKotlinClass(ThemeResolver.class);
            // The size text is the formatted size, then the theme's "from" string, then a space.
            // The author name goes in its own view after it.
            this.sizeView.setText(formatSize + " " + ((ThemeResolver) koinScope.get(themeClass, null, null)).getString("from") + " ");
            this.authorView.setText(attachment.getUserName());
            this.amplitudeView.setColorAmplitudes(((ThemeResolver) AudioListAdapter.this.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.audioListAmplitudeColor));
            // Reset so a recycled holder does not keep the previous row's progress until the
            // readiness check below decides.
            this.progressBar.setVisibility(0);
            this.progressBar.setProgress(0);
            // A ready file gets a waveform and playback wiring. Any other file starts or continues
            // a download and shows progress instead.
            if (((FileStore) AudioListAdapter.this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).isAttachmentReady(this.attachmentId, AudioListAdapter.this.isSecretChat)) {
                this.progressBar.setVisibility(8);
                // Non-positive ids are replaced by -1 before the file is looked up; for example,
                // an id of 0 asks FileStore for file -1.
                long id = attachment.getId() > 0 ? attachment.getId() : -1;
                FileStore fileStore = (FileStore) AudioListAdapter.this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
                AudioListAdapter audioListAdapter = AudioListAdapter.this;
                long j = id;
                AttachmentType attachmentType = AttachmentType.Audio;
                String name = attachment.getName();
                Intrinsics.checkNotNullExpressionValue(name, "attachment.name");
                File file = fileStore.getAttachmentFile(j, audioListAdapter.isSecretChat, attachmentType, name);
                Uri fileUri = ((FileStore) AudioListAdapter.this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getFileUri(file);
                // Extraction needs a positive level count, so a view reporting 0 or less is given
                // 80 levels instead.
                int preferredNumberOfLevels = this.amplitudeView.getPreferredNumberOfLevels();
                if (preferredNumberOfLevels <= 0) {
                    preferredNumberOfLevels = 80;
                }
                List<Integer> extractWaveform = WaveformExtractor.instance.extractWaveform(fileUri, preferredNumberOfLevels);
                VisualAmplitudeSoundView visualAmplitudeSoundView = this.amplitudeView;
                // The amplitudes are assigned directly, and the levels and bitmap are rebuilt at
                // once. invalidate below then requests a redraw.
                visualAmplitudeSoundView.amplitudes = extractWaveform;
                visualAmplitudeSoundView.updateLevels();
                visualAmplitudeSoundView.renderBitmap();
                this.progressBar.setVisibility(8);
                this.amplitudeView.invalidate();
                // When the view later reports a different level count, AmplitudeLoaderCallback
                // re-extracts the same file at that count. A new listener is set on every bind, so
                // it always points at the current file.
                this.amplitudeView.setOnCountLevelChangedListener(new AmplitudeLoaderCallback(fileUri, this));
                // There are three play states. canPlay shows the play drawable and updates the
                // shared presenter. isBound shows the theme icon, updates the presenter and also
                // hands it the audio. Otherwise the theme icon is shown and the holder is bound
                // fresh.
                if (AudioListAdapter.this.audioControl.canPlay(attachment)) {
                    pause();
                    this.audioControlOwner.update(attachment, this);
                } else if (AudioListAdapter.this.audioControl.isBound(attachment)) {
                    resume();
                    this.audioControlOwner.update(attachment, this);
                    AudioItemCallbacks<Attachment> audioItemCallbacks = this.audioControlOwner;
                    Intrinsics.checkNotNullParameter(attachment, "attachment");
                    // The audio object carries the id and duration; the device file URI is added
                    // next.
                    AudioAttachment audioAttachment = new AudioAttachment(attachment.getId(), attachment.getDuration());
                    Uri uri = null;
                    // A URI that fails to parse leaves uri null, so the bind still completes.
                    try {
                        uri = Uri.parse(attachment.getDeviceFileUri());
                    } catch (Throwable unused) {
                    }
                    audioAttachment.setUri(uri);
                    audioItemCallbacks.onAudioChanged(audioAttachment);
                } else {
                    resume();
                    this.audioControlOwner.bind(attachment, this);
                }
            } else {
                this.progressBar.setVisibility(0);
                // A download starts unless this id is marked TRUE in selectedIds. bindProgress
                // then runs in both cases to set the icon and the bar.
                if (!Intrinsics.areEqual(AudioListAdapter.this.selectedIds.get(Long.valueOf(attachment.getId())), Boolean.TRUE)) {
                    startDownload(attachment);
                }
                bindProgress(attachment);
            }
            // Set on every bind. The listener reads the holder's position when clicked, not the
            // position at bind time.
            this.playButton.setOnClickListener(new PlayClickListener(AudioListAdapter.this, this));
        }

        /**
         * Sets a theme icon. It shows either the stored progress or a hidden, zeroed bar,
         * depending on isDownloading for the id.
         */
        public final void bindProgress(Attachment attachment) {
            ImageView imageView = this.playButton;
            AudioListAdapter audioListAdapter = AudioListAdapter.this;
            Objects.requireNonNull(audioListAdapter);
            imageView.setImageResource(((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(R.attr.fileAttachmentRetryIcon));
            // isDownloading is keyed by attachment id. While a transfer is running, the bar shows
            // the attachment's stored progress, so a rebind does not restart the bar at zero.
            if (FileSizeUtil.instance.isDownloading(attachment.getId())) {
                this.progressBar.setVisibility(0);
                this.progressBar.setProgress(attachment.getProgress());
                return;
            }
            this.progressBar.setVisibility(8);
            this.progressBar.setProgress(0);
        }

        /**
         * The same isDownloading check picks the path. True asks the presenter to open by id;
         * false asks it to download the attachment.
         */
        public final void startDownload(Attachment attachment) {
            if (FileSizeUtil.instance.isDownloading(attachment.getId())) {
                AudioListAdapter.this.presenter.openAttachment(attachment.getId());
            } else {
                AudioListAdapter.this.presenter.downloadAttachment(attachment);
            }
        }
    }
}
