/*
 * Binds one gallery page for a video attachment. If the shared PlayerPool already plays this
 * attachment in this page, the player is attached here. Otherwise a still is shown, taken from the
 * preview, the local file or a placeholder, and a download starts when no local copy exists.
 * prepareVideo chooses state code 1, 2 or 3, and setVideoState routes it through
 * VideoStateObserver, which posts the icon change to mainHandler. FileStore, MessageStore and
 * ChainStore are fetched from the global Koin container on each use.
 */
package app.gallery.holders;

import android.content.Context;
import org.koin.java.KoinJavaComponent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.chain.api.ChainStore;
import app.async.UiThreads;
import app.async.WeakHolder;
import app.core.model.Attachment2;
import app.core.types.AttachmentType;
import app.filecache.store.FileStore;
import app.display.FileSizeUtil;
import app.image.load.ImageLoader2;
import app.image.render.loader.ImageViewBinder;
import app.media.model.MediaFile;
import app.message.data.MessageStore;
import app.theme.api.ThemeResolver;
import app.ui.click.DownloadedFileMetadata;
import app.core.AttachmentSize;
import app.core.AttachmentSizer;
import app.core.UriCountChecker;
import app.widget.player.PlayerCallbacks;
import app.widget.player.PlayerPool;
import org.talnefen.messenger.R;



import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.UploadingAttachment;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

/**
 * ViewHolder for video attachments in the media gallery.
 * Keeps the playback state in an observable property
 * and renders the corresponding icon on the play button.
 * Delegates video playback to PlayerPool.
 */
public final class VideoViewHolder extends AttachmentViewHolder implements KoinComponent {
    /**
     * The player pool is shared by all pages; its attachedId, view and uri decide whether its
     * player belongs to this page.
     */
    public final PlayerPool videoController;
    public final VideoHost owner;
    public FrameLayout pagerItem;
    public SimpleDraweeView previewImage;
    public ProgressBar progressBar;
    public ImageView playButton;
    /**
     * Holds the int state code; write it only through setVideoState, so that the icon update is
     * posted.
     */
    public final ReadWriteProperty videoStateDelegate;
    /**
     * Codes map to theme attributes: 1 to the audio icon, 2 to the download icon and 3 to the
     * retry icon.
     */
    public static final Map<Integer, Integer> stateIconMap;
    public static final Handler mainHandler;
    /**
     * Holds the metadata for the delegated videoState property; it is filled in the static block
     * and passed to the delegate on each write.
     */
    public static final KProperty[] $$delegatedProperties;

    public VideoViewHolder(
            final View itemView,
            final VideoHost owner,
            final PlayerPool videoViewController) {
        super(itemView);
        this.owner = owner;
        this.videoController = videoViewController;
        // playerPool, videoContainer and loadingProgress point to the same objects as
        // videoController, pagerItem and progressBar.
        this.playerPool = videoViewController;
        // Each lookup is null-checked, so a layout missing one of these ids fails at construction.
        View viewById = itemView.findViewById(R.id.view_pager_item);
        Intrinsics.checkNotNullExpressionValue(viewById, "itemView.view_pager_item");
        this.pagerItem = (FrameLayout) viewById;
        this.videoContainer = this.pagerItem;
        View viewById2 = itemView.findViewById(R.id.preview_image);
        Intrinsics.checkNotNullExpressionValue(viewById2, "itemView.preview_image");
        this.previewImage = (SimpleDraweeView) viewById2;
        View viewById3 = itemView.findViewById(R.id.progressBar);
        Intrinsics.checkNotNullExpressionValue(viewById3, "itemView.progressBar");
        this.progressBar = (ProgressBar) viewById3;
        this.loadingProgress = this.progressBar;
        View viewById4 = itemView.findViewById(R.id.playBtn);
        Intrinsics.checkNotNullExpressionValue(viewById4, "itemView.playBtn");
        this.playButton = (ImageView) viewById4;
        Integer state = 3;
        // Kotlin's ObservableProperty stores the start value without calling afterChange, so the
        // icon stays untouched until the first setVideoState.
        this.videoStateDelegate = (ReadWriteProperty) new VideoStateObserver(state, state, this);
    }

    /**
     * Returns true only when all of these hold: this adapter position is the pool's attachedId,
     * the pool's view exists and is a child of this pagerItem, and the pool's uri equals the
     * parsed device file URI. An attachment without a device file URI is never counted as playing.
     */
    public final boolean isCurrentlyPlaying(final Attachment2 attachment) {
        if (this.getAdapterPosition() == this.videoController.attachedId) {
            final RelativeLayout view = this.videoController.view;
            if (view != null) {
                final Object parent = view.getParent();
                final FrameLayout pagerItem = this.pagerItem;
                if (Intrinsics.areEqual(parent, pagerItem)) {
                    final Uri uri = this.videoController.uri;
                    final String deviceFileUri = attachment.getDeviceFileUri();
                    if (deviceFileUri != null) {
                        final Uri parse = Uri.parse(deviceFileUri);
                        return Intrinsics.areEqual(uri, parse);
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Makes the play button visible and returns a state code. A MediaFile gives 1, and a running
     * download for the file id gives 2. A local URI known to UriCountChecker gives 1, but only
     * provisionally. Everything else gives 3. resolveUri may write a secret-chat blob to disk
     * along the way.
     */
    public final int prepareVideo(final Attachment2 attachment) {
        this.playButton.setVisibility(0);
        int state;
        if (attachment instanceof MediaFile) {
            state = 1;
        } else {
            final long fileId = this.getFileId(attachment);
            if (FileSizeUtil.instance.isDownloading(fileId)) {
                state = 2;
            } else {
                final Uri uri = this.resolveUri(attachment);
                if (uri != null && UriCountChecker.instance.hasRecords(uri)) {
                    state = 1;
                    // Re-check the file in the background and switch to state 3 when it is missing
                    UiThreads.submitWeak(this, null, context -> {
                        // This check keys FileStore by getFileId and the host's secret flag, the
                        // same keys that resolveUri and downloadVideo use.
                        if (!((FileStore) this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                                .hasFile(fileId, this.isSecret())) {
                            UiThreads.postIfAlive((WeakHolder) context, new VideoStateResetter(this));
                        }
                        return Unit.INSTANCE;
                    }, 1);
                } else {
                    state = 3;
                }
            }
        }
        return state;
    }

    /**
     * afterChange runs on every write, even when the value is unchanged, so each call posts a
     * fresh icon update.
     */
    public final void setVideoState(final int value) {
        this.videoStateDelegate.setValue(this, $$delegatedProperties[0], value);
    }

    /**
     * Loads the theme's placeholder drawable into previewImage, sized to the attachment's own
     * width and height, with no load listener.
     */
    public final void loadPlaceholder(final Attachment2 attachment) {
        final ImageViewBinder instance = ImageViewBinder.INSTANCE;
        final ThemeResolver themeResolver = (ThemeResolver) this.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);
        final int attr = R.attr.imagePlaceholder;
        final int drawableResId = themeResolver.getDrawableResId(attr);
        final SimpleDraweeView previewImage = this.previewImage;
        final int width = attachment.getWidth();
        final int height = attachment.getHeight();
        final int offset = 0;
        final com.facebook.drawee.controller.ControllerListener tag = null;
        final int defaultsMask = 48;
        ImageViewBinder.loadResource(instance, drawableResId, previewImage, width, height, offset, tag, defaultsMask);
    }

    /**
     * When the pool's player shows this attachment, the still is hidden. Otherwise previewImage is
     * shown. If there is no preview attachment, it is left showing whatever it already held.
     */
    public final void showPreview(final Attachment2 attachment) {
        if (this.isCurrentlyPlaying(attachment)) {
            this.previewImage.setVisibility(8);
        } else {
            this.previewImage.setVisibility(0);
            final Attachment2 preview = attachment.getPreview();
            if (preview == null) {
                return;
            }
            Attachment2 sizeSource;
            // The size comes from the full-size origin if there is one, otherwise from the
            // attachment itself; the image loaded is still the preview.
            if ((sizeSource = attachment.getFullSizeOrigin()) == null) {
                sizeSource = attachment;
            }
            final AttachmentSizer instance = AttachmentSizer.INSTANCE;
            final Context context = itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
            final AttachmentSize computeAttachmentSize = instance.computeAttachmentSize(context, sizeSource.getWidth(), sizeSource.getHeight());
            final SimpleDraweeView previewImage = this.previewImage;
            Intrinsics.checkNotNullParameter(previewImage, "imageView");
            // Clearing first keeps a recycled holder from showing the previous page's image while
            // the new preview loads.
            previewImage.setImageDrawable(null);
            this.owner.getImageLoader().load(preview, this.previewImage, this.progressBar, computeAttachmentSize.width, computeAttachmentSize.height);
        }
    }

    /**
     * Pauses and hides the pool's player at this position. It then shows the preview if the
     * attachment has one, or else the full-size image at uri.
     */
    public final void loadPreviewImage(final Uri uri, final Attachment2 attachment) {
        this.videoController.pauseIfCurrent(this.getAdapterPosition());
        this.videoController.hideIfCurrent(this.getAdapterPosition());
        if (attachment.getHasPreview()) {
            this.showPreview(attachment);
        } else {
            this.previewImage.setVisibility(0);
            if (uri != null) {
                // A null load result hides the view, and so does a null uri, so a failed load
                // leaves no empty frame.
                ImageLoader2.INSTANCE.loadFullSize(uri, this.previewImage, 2, result -> {
                    if (result == null) {
                        this.previewImage.setVisibility(8);
                    }
                    return Unit.INSTANCE;
                });
            }
            else {
                this.previewImage.setVisibility(8);
            }
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public void bindAttachment(final Attachment2 attachment) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        this.playButton.setVisibility(0);
        if (this.isCurrentlyPlaying(attachment)) {
            this.previewImage.setVisibility(8);
            this.playButton.setVisibility(8);
            // If the player fails, the callback reloads the still from the pool's current uri.
            this.videoController.getPlayer(this.getAdapterPosition(), this.pagerItem, (PlayerCallbacks) new PlayerCallbacks() {
                @Override
                public void onFailed() {
                    final VideoViewHolder holder = VideoViewHolder.this;
                    holder.loadPreviewImage(holder.videoController.uri, attachment);
                }
            });
            final PlayerPool controller = this.videoController;
            final int adapterPosition = this.getAdapterPosition();
            // The visibility is updated only while the pool is still attached to this position
            // after getPlayer.
            if (adapterPosition == controller.attachedId) {
                controller.updateVisibility(adapterPosition);
            }
            // A player that failed is hidden and the still shown instead, so the play button is too.
            if (controller.view != null && controller.view.getVisibility() != 0) {
                this.playButton.setVisibility(0);
            }
        }
        else {
            // Before any still is shown, the pool's player is hidden and paused if it sits at this
            // position.
            this.videoController.hideIfCurrent(this.getAdapterPosition());
            this.videoController.pauseIfCurrent(this.getAdapterPosition());
            // The still source is tried in this order: the preview, then the file behind the
            // device URI, then the stored local file. If none of these is usable, a download
            // starts.
            if (attachment.getPreview() != null) {
                this.showPreview(attachment);
            }
            else if (attachment.getDeviceFileUri() != null) {
                // resolveUri returns null for an empty or unreadable file. For example, a 0-byte
                // device file in a non-secret chat leads to downloadVideo.
                final Uri uri = this.resolveUri(attachment);
                if (uri != null) {
                    this.previewImage.setVisibility(0);
                    ImageLoader2.INSTANCE.loadFullSize(uri, this.previewImage, 2, null);
                }
                else {
                    this.previewImage.setVisibility(0);
                    this.downloadVideo(attachment);
                }
            }
            else {
                final Uri storedUri = this.resolveUri(attachment);
                this.previewImage.setVisibility(0);
                if (storedUri != null) {
                    ImageLoader2.INSTANCE.loadFullSize(storedUri, this.previewImage, 2, null);
                }
                else {
                    this.downloadVideo(attachment);
                }
            }
        }
        // prepareVideo forces the button visible, so its visibility is saved and restored. For
        // example, while playing with a visible player the button is GONE (8); prepareVideo sets
        // 0, and the restore puts back 8.
        final int playButtonVisibility = this.playButton.getVisibility();
        this.setVideoState(this.prepareVideo(attachment));
        this.playButton.setVisibility(playButtonVisibility);
        // A new listener, bound to this attachment, replaces any listener from an earlier bind.
        this.playButton.setOnClickListener((View.OnClickListener) new AttachmentClickListener(this, attachment));
    }

    @Override
    public void loadAttachment() {
        this.bindAttachment(this.owner.getAttachment(this.getAdapterPosition()));
    }

    @Override
    public void unloadAttachment() {
        this.videoController.hideIfCurrent(this.getAdapterPosition());
        this.videoController.pauseIfCurrent(this.getAdapterPosition());
    }

    @Override
    public void onFileChanged(final DownloadedFileMetadata file) {
        Intrinsics.checkNotNullParameter(file, "file");
        if (this.videoController.view == null) {
            this.bindAttachment(this.owner.getAttachment(this.getAdapterPosition()));
        }
        else {
            this.setVideoState(this.prepareVideo(this.owner.getAttachment(this.getAdapterPosition())));
        }
    }

    @Override
    public void onLoadFailed() {
        // The LoadFailedAction runs on the main looper, so this method may be called from any
        // thread.
        mainHandler.post(new LoadFailedAction(this));
    }

    @Override
    public void onPageSelected(final int progress) {
        if (progress < 100) {
            this.progressBar.setVisibility(0);
        }
        else {
            this.progressBar.setVisibility(8);
        }
        this.progressBar.setProgress(progress);
    }

    @Override
    public void onStateChanged() {
        final Koin koin = this.getKoin();
        this.playButton.setImageDrawable(((ThemeResolver) koin.get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeDrawable(R.attr.fileAttachmentDownloadIcon));
        this.progressBar.setProgress(0);
        this.progressBar.setVisibility(0);
    }

    /**
     * An uploading attachment is keyed by its attachment id and any other by its viewed id. This
     * id keys FileStore paths, MessageStore blobs and ChainStore saves.
     */
    public final long getFileId(final Attachment2 attachment) {
        long id;
        if (attachment instanceof UploadingAttachment) {
            id = ((UploadingAttachment) attachment).getAttachmentId();
        }
        else {
            id = attachment.getViewedId();
        }
        return id;
    }

    /**
     * Returns a URI only for a non-empty local copy. The candidate is the device file URI, or else
     * FileStore's URI for the expected file. A size of 0, or any exception while reading it, gives
     * null. The exception is a secret chat whose local file is missing or empty: if its
     * MessageStore blob is non-empty, the blob is written to the candidate through writeHash and
     * the candidate is returned.
     */
    public final Uri resolveUri(final Attachment2 attachment) {
        final long fileId = this.getFileId(attachment);
        final FileStore fileStore = (FileStore) this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
        final String mime = attachment.getMime();
        final AttachmentType attachmentType = fileStore.findAttachment(mime);
        final File attachmentFile = ((FileStore) this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                .getAttachmentFile(fileId, attachment.isSecret(), attachmentType, attachment.getName());
        Uri fileUri;
        if (attachment.getDeviceFileUri() != null) {
            fileUri = Uri.parse(attachment.getDeviceFileUri());
        }
        else {
            fileUri = ((FileStore) this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getFileUri(attachmentFile);
        }
        long fileSize = 0L;
        try {
            final FileStore fileStore2 = (FileStore) this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
            final Uri uri = fileUri;
            // A null candidate throws here inside the try, so it also ends as size 0.
            Intrinsics.checkNotNullExpressionValue(uri, "uri");
            fileSize = fileStore2.getFileSize(uri);
        }
        catch (Exception ex) {}
        if (fileSize == 0L) {
            if (this.isSecret()) {
                final File file = attachmentFile;
                Intrinsics.checkNotNullParameter(file, "<this>");
                if (!(file.exists() && file.length() > 0L)) {
                    final byte[] blob = ((MessageStore) this.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getBlob(fileId);
                    if (blob != null && blob.length != 0) {
                        final FileStore fileStore3 = (FileStore) this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
                        final Uri uri2 = fileUri;
                        Intrinsics.checkNotNullExpressionValue(uri2, "uri");
                        fileStore3.writeHash(uri2, blob);
                        return fileUri;
                    }
                }
            }
            fileUri = null;
        }
        return fileUri;
    }

    /**
     * Does nothing while a download for the viewed id is running. A video the server can provide
     * is saved through ChainStore under its ticket id and file id. Any other video gets the
     * placeholder and loses its play button.
     */
    public final void downloadVideo(final Attachment2 video) {
        if (FileSizeUtil.instance.isDownloading(video.getViewedId())) {
            return;
        }
        if (video.isContentLoadableFromServer()) {
            final long fileId = this.getFileId(video);
            String source;
            // For an upload the source is the stored Attachment's source, then the video's own,
            // then an empty string. Any other video uses its own source or the empty string.
            if (video instanceof UploadingAttachment) {
                final Attachment attachment = ((UploadingAttachment) video).getAttachment();
                String uploadedSource;
                if (attachment == null) {
                    uploadedSource = null;
                }
                else {
                    uploadedSource = attachment.getSource();
                }
                if ((source = uploadedSource) == null) {
                    source = video.getSource();
                    if (source == null) {
                        source = "";
                    }
                }
            }
            else {
                final String videoSource = video.getSource();
                if ((source = videoSource) == null) {
                    source = "";
                }
            }
            final String name = video.getName();
            final FileStore fileStore = (FileStore) this.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
            final boolean secret = this.isSecret();
            // Builds the Video destination under the host's secret flag; ChainStore receives it
            // together with the source and the name.
            final Uri uri = fileStore.resolveUri(fileId, secret, AttachmentType.Video, name);
            ((ChainStore) this.getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null))
                    .saveAttachment(video.getTicketId(), fileId, this.isSecret(), source, name, uri);
        }
        else {
            this.loadPlaceholder(video);
            this.playButton.setVisibility(8);
        }
    }

    /**
     * Secrecy follows the host chat; the attachment's own isSecret is used only for the file path
     * in resolveUri.
     */
    public final boolean isSecret() {
        return this.owner.isSecretChat();
    }

    static {
        // Registers videoState as a mutable int property of this class, so the delegate gets a
        // KProperty on each write.
        final KProperty[] properties = new KProperty[1];
        properties[0] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(VideoViewHolder.class), "videoState", "getVideoState()I"));
        $$delegatedProperties = properties;
        stateIconMap = MapsKt.mapOf(new Pair<>(1, R.attr.attachmentAudioIcon), new Pair<>(2, R.attr.fileAttachmentDownloadIcon), new Pair<>(3, R.attr.fileAttachmentRetryIcon));
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // Names AttachmentClickListener and ResetProgressRunnable use (another decompilation of this
    // holder): the same objects and steps as above.
    /** The shared player pool (videoController). */
    public PlayerPool playerPool;
    /** The pager item the player is put in (pagerItem). */
    public FrameLayout videoContainer;
    /** The download's progress (progressBar). */
    public ProgressBar loadingProgress;

    /** The play button's state for the attachment (1 play, 2 downloading, 3 download). */
    public final int getAttachmentState(final Attachment2 attachment) {
        // Has prepareVideo's side effects: the play button becomes visible, and a file check may
        // be scheduled.
        return this.prepareVideo(attachment);
    }

    /** The key the download chain knows the file by. */
    public final long getFileKey(final Attachment2 attachment) {
        return this.getFileId(attachment);
    }

    /** The local video's URI, or null. */
    public final Uri getVideoUri(final Attachment2 attachment) {
        return this.resolveUri(attachment);
    }

    /** State 3 (no local copy, no download running): the click starts the download. */
    public final void openAttachment(final Attachment2 attachment) {
        this.downloadVideo(attachment);
    }

    /**
     * Same as openAttachment: repeat calls do nothing while a download for the viewed id is
     * running.
     */
    public final void downloadAttachment(final Attachment2 attachment) {
        this.downloadVideo(attachment);
    }

    /** Without a player view the video's still image is shown instead. */
    public final void playFallback(final Uri uri, final Attachment2 attachment) {
        this.loadPreviewImage(uri, attachment);
    }
}
