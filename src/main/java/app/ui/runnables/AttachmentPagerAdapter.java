/*
 * A RecyclerView adapter for a pager of attachments. It creates a video holder for items whose
 * isVideo is true (view type 2) and a zoomable image holder otherwise (type 1). Its transfer
 * callbacks (showLoading, showError, updateTransferProgress, onDownloadComplete) update the
 * Attachment2 at the given position, then post one of the small Runnables to the activity's UI
 * thread so the holder reacts there. registerHolder and unregisterHolder maintain a set of
 * holders. When the adapter is detached from the RecyclerView, the shared video view is released
 * and each holder in that set is unregistered from the default EventBus.
 */
package app.ui.runnables;

import android.view.LayoutInflater;
import android.app.Activity;
import org.koin.java.KoinJavaComponent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.model.Attachment2;
import app.gallery.holders.AttachmentViewHolder;
import app.gallery.holders.VideoAdapterCallbacks;
import app.gallery.holders.VideoHost;
import app.gallery.holders.VideoViewHolder;
import app.gallery.holders.ZoomableImageViewHolder;
import app.image.load.ImageLoader;
import app.core.AttachmentSize;
import app.core.AttachmentSizer;
import app.ui.click.BaseEventAdapter;
import app.ui.click.DownloadedFileMetadata;
import app.widget.player.PlayerPool;



import org.greenrobot.eventbus.EventBus;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AttachmentPagerAdapter extends BaseEventAdapter implements VideoAdapterCallbacks, VideoHost, KoinComponent {
    public final Activity activity;
    public List<? extends Attachment2> attachments;
    /**
     * An insertion-ordered set filled through registerHolder. It is used only to unregister
     * holders from EventBus on detach.
     */
    public final Set<AttachmentViewHolder> attachedHolders;
    public final boolean showVideoControls;
    public final int screenHeight;
    public final int screenWidth;
    public final ImageLoader photoLoaderConfig;
    /**
     * Ids whose download completion has already been delivered to a holder. Nothing here removes
     * ids, so the list grows for the adapter's lifetime.
     */
    public final List<Long> loadedFileIds;
    public final PlayerPool videoViewController;


    public AttachmentPagerAdapter(Activity context, PlayerPool videoViewController,
                                  List<? extends Attachment2> attachments,
                                  boolean showVideoControls) {
        super();

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(videoViewController, "videoViewController");
        Intrinsics.checkNotNullParameter(attachments, "attachments");
        this.activity = context;
        this.videoViewController = videoViewController;
        this.attachments = attachments;
        this.showVideoControls = showVideoControls;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.photoLoaderConfig = new ImageLoader(0, false, true);
        this.loadedFileIds = new ArrayList();
        this.attachedHolders = new LinkedHashSet();
        // Item ids come from getViewedId, so with stable ids enabled, each item's viewed id must
        // be unique within the list.
        setHasStableIds(true);
        register();
    }

    @Override
    public app.image.load.ImageLoader getImageLoader() {
        return this.photoLoaderConfig;
    }

    /** The gallery presenter's new list; it notifies the change itself. */
    public void setAttachments(List<? extends Attachment2> attachments) {
        // Only the reference is swapped, so positions passed to the transfer callbacks afterwards
        // index the new list.
        this.attachments = attachments;
    }

    @Override
    public void registerHolder(AttachmentViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        this.attachedHolders.add(holder);
    }

    @Override
    public void unregisterHolder(AttachmentViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        this.attachedHolders.remove(holder);
    }

    @Override
    public boolean isSecretChat() {
        // Returns the showVideoControls flag given to the constructor.
        return this.showVideoControls;
    }

    @Override
    public Attachment2 getAttachment(int position) {
        return this.attachments.get(position);
    }

    @Override
    public int getItemCount() {
        return this.attachments.size();
    }

    @Override
    public long getItemId(int position) {
        return this.attachments.get(position).getViewedId();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 makes onCreateViewHolder build a VideoViewHolder, and any other type builds a
        // ZoomableImageViewHolder.
        return this.attachments.get(position).isVideo() ? 2 : 1;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public void showLoading(long uploadId, int position, RecyclerView.ViewHolder viewHolder) {
        // The holder must be an AttachmentViewHolder, or the cast throws. The loading flag and
        // zero progress are stored on the attachment before onStateChanged is posted, so the model
        // already reflects them when the holder runs.
        Intrinsics.checkNotNullParameter((AttachmentViewHolder) viewHolder, "viewHolder");
        this.attachments.get(position).setLoading(true);
        this.attachments.get(position).setProgress(0);
        this.activity.runOnUiThread(new StartLoadingRunnable((AttachmentViewHolder) viewHolder));
    }

    @Override
    public void showError(long uploadId, long totalBytes, Throwable error,
                               int position, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter((AttachmentViewHolder) viewHolder, "viewHolder");
        // Clears progress and loading, then posts onLoadFailed to the UI thread. uploadId,
        // totalBytes and error are not read.
        this.attachments.get(position).setProgress(0);
        this.attachments.get(position).setLoading(false);
        this.activity.runOnUiThread(new StopLoadingRunnable((AttachmentViewHolder) viewHolder));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AttachmentViewHolder viewHolder = (AttachmentViewHolder) holder;
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        viewHolder.bindAttachment(this.attachments.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return viewType == 2
                ? new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pager_item_video, parent, false), this, this.videoViewController)
                : new ZoomableImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pager_item_image, parent, false), this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onDetachedFromRecyclerView(recyclerView);
        // Releases the PlayerPool's VideoView and clears the pool's reference, then removes every
        // holder in attachedHolders from the default EventBus.
        PlayerPool vvc = this.videoViewController;
        VideoView view = vvc.view;
        if (view != null) {
            view.release();
        }
        vvc.view = null;
        for (AttachmentViewHolder holder : this.attachedHolders) {
            EventBus.getDefault().unregister(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        AttachmentViewHolder viewHolder = (AttachmentViewHolder) holder;
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        super.onViewAttachedToWindow(viewHolder);
        // Loading is tied to window attachment: a holder loads its attachment when attached here
        // and unloads it in onViewDetachedFromWindow.
        viewHolder.loadAttachment();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        AttachmentViewHolder viewHolder = (AttachmentViewHolder) holder;
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        super.onViewDetachedFromWindow(viewHolder);
        viewHolder.unloadAttachment();
    }

    @Override
    public void loadThumbnail(Attachment2 attachment, ImageView photoView) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        Intrinsics.checkNotNullParameter(photoView, "photoView");
        AttachmentSizer sizer = AttachmentSizer.INSTANCE;
        // Fits the attachment's own width and height into the screen size captured at construction
        // and loads at the fitted size. screenWidth and screenHeight are final, so a later change
        // in display size is not picked up.
        AttachmentSize size = sizer.computeFittedSize(this.screenWidth, this.screenHeight,
                attachment.getWidth(), attachment.getHeight());
        this.photoLoaderConfig.load(attachment, photoView, null, size.width, size.height);
    }

    @Override
    public void onDownloadComplete(long id, long progress, DownloadedFileMetadata file,
                                   int position, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter((AttachmentViewHolder) viewHolder, "viewHolder");
        this.attachments.get(position).setProgress(0);
        this.attachments.get(position).setLoading(false);
        // Each download id is delivered once. The first completion posts onFileChanged to the UI
        // thread and records the id. Repeats still reset progress and loading but post nothing.
        if (!this.loadedFileIds.contains(id)) {
            this.activity.runOnUiThread(new FileReadyRunnable((AttachmentViewHolder) viewHolder, file));
            this.loadedFileIds.add(id);
        }
    }

    @Override
    public void runWhenReady(Function0<Unit> runnable) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        // runOnUiThread runs the function at once if the caller is already on the UI thread, and
        // otherwise queues it there.
        this.activity.runOnUiThread(new InvokeFunctionRunnable(runnable));
    }

    @Override
    public void updateTransferProgress(long id, long max, int weight, long progress, long total,
                                   int position, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter((AttachmentViewHolder) viewHolder, "viewHolder");
        try {
            // A zero total is skipped so nothing is divided by zero. The product is taken before
            // dividing, so progress 512 of total 2048 gives 51200 / 2048 = 25. Any exception from
            // this block, such as a position outside the list, is swallowed.
            if (total != 0) {
                int percentage = (int) ((progress * 100) / total);
                this.attachments.get(position).setProgress(percentage);
                this.activity.runOnUiThread(new ProgressUpdateRunnable((AttachmentViewHolder) viewHolder, percentage));
            }
        } catch (Throwable th) {
        }
    }

    /**
     * True when id equals the item's viewed id. Failing that, it also matches the id of the
     * attachment inside an UploadingAttachment, the preview id when the item has a preview, or the
     * viewed id of its full-size origin. For example, an uploading item whose inner attachment has
     * id 40 matches 40 even if its viewed id differs.
     */
    @Override
    public boolean matchesAttachment(int position, long id) {
        boolean z;
        if (this.attachments.get(position).getViewedId() == id) {
            z = true;
        } else {
            z = false;
        }
        if (!z) {
            if (this.attachments.get(position) instanceof UploadingAttachment) {
                Object uploadingAttachment = this.attachments.get(position);
                if (!(uploadingAttachment instanceof UploadingAttachment)) {
                    uploadingAttachment = null;
                }
                UploadingAttachment uploading = (UploadingAttachment) uploadingAttachment;
                Long temp = null;
                Attachment uploadedAttachment = uploading != null ? uploading.getAttachment() : null;
                if (uploadedAttachment != null) {
                    temp = uploadedAttachment.getId();
                }
                if (temp != null) {
                    if (temp.longValue() == id) {
                        return true;
                    }
                }
            }
            if (this.attachments.get(position).getHasPreview()) {
                Long preview = this.attachments.get(position).getPreviewId();
                if (preview != null) {
                    if (preview.longValue() == id) {
                        return true;
                    }
                }
            }
            if (this.attachments.get(position).getFullSizeOrigin() != null) {
                Attachment2 fullOrigin = this.attachments.get(position).getFullSizeOrigin();
                Long full = fullOrigin != null ? fullOrigin.getViewedId() : null;
                if (full != null) {
                    if (full.longValue() == id) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return true;
    }
}
