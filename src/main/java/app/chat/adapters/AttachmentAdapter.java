/*
 * Feeds a RecyclerView with one row per UploadingAttachment and draws a file card, an image
 * preview or an audio card for each. The adapter owns the attachment list and a metadata map keyed
 * by id, and setAttachments replaces both together. Each bind runs bindAttachment on an
 * AttachmentViewHolder and then hands that holder to the presenter, which can drive it later
 * through the UploadingAttachmentObserver methods. While attached to a RecyclerView the adapter
 * listens on the default EventBus, and a finished download refreshes the matching row. Taps on a
 * row's delete, cancel and image views reach the optional ItemActionListener with the row's
 * current position.
 */
package app.chat.adapters;

import org.talnefen.messenger.R;
import android.net.Uri;
import org.koin.java.KoinJavaComponent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.net.config.AppEndpoints;
import app.chat.listener.UploadingAttachmentObserver;
import app.di.KoinHolder;
import app.context.ContextProvider;
import app.core.types.AttachmentType;
import app.filecache.store.FileStore;
import app.gallery.GalleryFileData;
import app.gallery.GalleryFileProperties;
import app.image.load.ImageLoader;
import app.image.render.loader.ImageViewBinder;
import app.media.model.MediaFile;
import app.theme.api.ThemeResolver;
import app.transfer.event.FileDownloadSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class AttachmentAdapter extends RecyclerView.Adapter implements KoinComponent {
    /**
     * Optional receiver of row taps. The click listeners read it only when a tap arrives, so it
     * can be set after holders exist, and a null value drops the tap.
     */
    public ItemActionListener itemActionListener;
    /**
     * Receives every bound holder right after bindAttachment, typed as an
     * UploadingAttachmentObserver.
     */
    public final AttachmentPresenter presenter;
    /**
     * Rows in display order. getItemCount, onBindViewHolder and onNewMessage all read it directly,
     * so replacing it needs a matching notify call from the caller.
     */
    public List<? extends UploadingAttachment> attachments;
    /**
     * Cached display data keyed by UploadingAttachment.getId(). When an id is missing here,
     * bindAttachment rebuilds the data from the attachment on that bind.
     */
    public Map<Long, GalleryFileData> fileMetadata;
    /**
     * Media files are matched to rows by comparing MediaFile.path with the attachment's client
     * source. A match supplies the preview image when no preview object and no local preview file
     * exist.
     */
    public ArrayList<MediaFile> pendingUploads;
    /**
     * Shared by every holder for preview loads. It is built once with the drawable resource that
     * the theme gives for attachmentFileBackground.
     */
    public final ImageLoader imageLoader;

    public interface ItemActionListener {
        void onImageClick(int i);

        void onCancel(int i);

        void onDelete(int i);
    }

    public interface AttachmentPresenter {
        void onBind(UploadingAttachmentObserver uploadingAttachmentObserver);
    }

    /**
     * Metadata and pending uploads start empty, so until setAttachments supplies metadata every
     * row builds its data from the attachment itself.
     */
    public AttachmentAdapter(AttachmentPresenter attachmentPresenter, List<? extends UploadingAttachment> list) {
        Intrinsics.checkNotNullParameter(attachmentPresenter, "presenter");
        Intrinsics.checkNotNullParameter(list, "attachments");
        this.presenter = attachmentPresenter;
        this.attachments = list;
        this.fileMetadata = new LinkedHashMap<>();
        this.pendingUploads = new ArrayList<>();
        this.imageLoader = new ImageLoader(((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(R.attr.attachmentFileBackground), false, false, 6);
    }

    /**
     * Linear scan comparing getId() with j. It returns the first matching index, or -1 for an
     * empty list or no match; for ids [5, 9, 9] and j = 9 it returns 1.
     */
    public final int indexOfAttachment(long j) {
        int size = this.attachments.size() - 1;
        if (size < 0) {
            return -1;
        }
        int i = 0;
        while (true) {
            int i2 = i + 1;
            if (j == this.attachments.get(i).getId()) {
                return i;
            }
            // size holds the last valid index rather than the count, so the scan stops once i2
            // passes it.
            if (i2 > size) {
                return -1;
            }
            i = i2;
        }
    }

    /**
     * Swaps both the rows and their metadata without notifying the RecyclerView. The caller must
     * trigger a notify afterwards, or the view keeps its old rows and item count.
     */
    public final void setAttachments(List<? extends UploadingAttachment> list, Map<Long, GalleryFileData> map) {
        Intrinsics.checkNotNullParameter(list, "arrayList");
        Intrinsics.checkNotNullParameter(map, "fileMetadatas");
        this.attachments = list;
        this.fileMetadata = map;
    }

    @Override
    public int getItemCount() {
        return this.attachments.size();
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onAttachedToRecyclerView(recyclerView);
        // The check avoids a second registration when the adapter is attached again, because
        // EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AttachmentViewHolder attachmentViewHolder = (AttachmentViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(attachmentViewHolder, "viewHolder");
        // Binds the item at the holder's current adapter position, then gives the freshly bound
        // holder to the presenter.
        attachmentViewHolder.bindAttachment(this.attachments.get(attachmentViewHolder.getAdapterPosition()));
        this.presenter.onBind(attachmentViewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_attach, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(viewGroup.context).inflate(R.layout.item_attach, viewGroup, false)");
        return new AttachmentViewHolder(inflate);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        // Pairs with the registration in onAttachedToRecyclerView. After this, no
        // FileDownloadSuccessEvent reaches the adapter until it is attached again.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Delivered on the main thread, so notifyItemChanged below runs on the thread RecyclerView
     * requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNewMessage(FileDownloadSuccessEvent fileDownloadSuccessEvent) {
        Intrinsics.checkNotNullParameter(fileDownloadSuccessEvent, "event");
        // Finds the first row whose attachment id or preview id equals the downloaded id; i ends
        // as -1 when no row matches. For example, a row with preview id 42 matches an event for
        // 42, and only that row is rebound, which reruns bindAttachment and its preview lookup.
        Iterator<? extends UploadingAttachment> it = this.attachments.iterator();
        int i = 0;
        while (true) {
            if (!it.hasNext()) {
                i = -1;
                break;
            }
            UploadingAttachment next = it.next();
            Long previewId = next.getPreviewId();
            if (next.getAttachmentId() == fileDownloadSuccessEvent.attachmentId || (previewId != null && previewId.longValue() == fileDownloadSuccessEvent.attachmentId)) {
                break;
            }
            i++;
        }
        if (i != -1) {
            notifyItemChanged(i);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        AttachmentViewHolder attachmentViewHolder = (AttachmentViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(attachmentViewHolder, "holder");
        // Starts the rotate animation on the progress bar each time the row appears on screen.
        // onViewDetachedFromWindow clears it, so only rows in the window animate.
        AppEndpoints appEndpoints = (AppEndpoints) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppEndpoints.class), null, null);
        ProgressBar progressBar = attachmentViewHolder.progress;
        Animation loadAnimation = AnimationUtils.loadAnimation(attachmentViewHolder.itemView.getContext(), R.anim.rotate);
        Intrinsics.checkNotNullExpressionValue(loadAnimation, "loadAnimation(itemView.context, R.anim.rotate)");
        appEndpoints.animateView(progressBar, loadAnimation);
        super.onViewAttachedToWindow(attachmentViewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        AttachmentViewHolder attachmentViewHolder = (AttachmentViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(attachmentViewHolder, "holder");
        // Stops the animation that onViewAttachedToWindow started when the row leaves the window.
        attachmentViewHolder.progress.clearAnimation();
        super.onViewDetachedFromWindow(attachmentViewHolder);
    }

    /**
     * Holds one row's views and also serves as the upload observer handed to the presenter.
     * attachmentId records the id of the attachment the holder last bound, exposed through
     * getUploadingId and setUploadingId.
     */
    public final class AttachmentViewHolder extends RecyclerView.ViewHolder implements UploadingAttachmentObserver, KoinComponent {
        public long attachmentId;
        public final FrameLayout layoutLoad;
        public final TextView titleView;
        public final SimpleDraweeView imageView;
        public final ImageView viewDelete;
        public final ImageView viewLoadCancel;
        public final ProgressBar progress;
        public final LinearLayout layoutFile;

        public AttachmentViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(AttachmentAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(view, "itemView");
            FrameLayout loadLayout = (FrameLayout) view.findViewById(R.id.attach_load_layout);
            Intrinsics.checkNotNullExpressionValue(loadLayout, "itemView.load_layout");
            this.layoutLoad = loadLayout;
            TextView titleFile = (TextView) view.findViewById(R.id.attach_title);
            Intrinsics.checkNotNullExpressionValue(titleFile, "itemView.title_file");
            this.titleView = titleFile;
            SimpleDraweeView imageAttach = (SimpleDraweeView) view.findViewById(R.id.attach_image);
            Intrinsics.checkNotNullExpressionValue(imageAttach, "itemView.image_attach");
            this.imageView = imageAttach;
            ImageView deleteAttach = (ImageView) view.findViewById(R.id.attach_delete);
            Intrinsics.checkNotNullExpressionValue(deleteAttach, "itemView.delete_attach");
            this.viewDelete = deleteAttach;
            ImageView cancelLoader = (ImageView) view.findViewById(R.id.attach_cancel_loader);
            Intrinsics.checkNotNullExpressionValue(cancelLoader, "itemView.cancel_loader");
            this.viewLoadCancel = cancelLoader;
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.attach_progress);
            Intrinsics.checkNotNullExpressionValue(progressBar, "itemView.progressBar");
            this.progress = progressBar;
            LinearLayout fileAttachLayout = (LinearLayout) view.findViewById(R.id.attach_file_layout);
            Intrinsics.checkNotNullExpressionValue(fileAttachLayout, "itemView.file_attach_layout");
            this.layoutFile = fileAttachLayout;
            // Each listener is created once per holder and asks for the adapter position only on
            // click. That keeps it correct after the holder is rebound to another row.
            this.viewDelete.setOnClickListener(new DeleteClickListener(AttachmentAdapter.this, this));
            this.viewLoadCancel.setOnClickListener(new CancelClickListener(AttachmentAdapter.this, this));
            this.imageView.setOnClickListener(new ImageClickListener(AttachmentAdapter.this, this));
        }

        @Override
        public long getUploadingId() {
            return this.attachmentId;
        }

        @Override
        public void setUploadingId(long j) {
            // bindAttachment overwrites this value with the bound attachment's id on every bind.
            this.attachmentId = j;
        }

        @Override
        public void onUploadFinished() {
            // Hides the load overlay (GONE) and shows the delete button (VISIBLE). This is the
            // same end state bindAttachment gives an attachment with a non-zero attachment id.
            this.layoutLoad.setVisibility(8);
            this.viewDelete.setVisibility(0);
        }

        @Override
        public void onUploadingAttachment(UploadingAttachment uploadingAttachment) {
            Intrinsics.checkNotNullParameter(uploadingAttachment, "attachment");
            // Redraws the whole row from the new data, including the visibility reset at the start
            // of bindAttachment.
            bindAttachment(uploadingAttachment);
        }

        @Override
        public Koin getKoin() {
            return KoinJavaComponent.getKoin();
        }

        @Override
        public void setUploadStatus(int i, boolean z) {
            // Sets the progress value and shows the bar when z is true; otherwise the bar is
            // removed from layout (GONE).
            this.progress.setProgress(i);
            this.progress.setVisibility(z ? 0 : 8);
        }

        public final void bindAttachment(UploadingAttachment attachment) {
            Intrinsics.checkNotNullParameter(attachment, "attachment");
            // All four areas start hidden because holders are recycled, and each switch branch
            // below shows only what its type needs.
            this.attachmentId = attachment.getId();
            this.layoutFile.setVisibility(8);
            this.imageView.setVisibility(8);
            this.layoutLoad.setVisibility(8);
            this.viewDelete.setVisibility(8);
            // Metadata is looked up by getId(). When it is absent, it is built below and never
            // stored back, so the rebuild repeats on every bind of that attachment.
            GalleryFileData fileData = AttachmentAdapter.this.fileMetadata.get(attachment.getId());
            String defaultMime = "application/document";
            if (fileData == null) {
                // No cached metadata: build it from the attachment, falling back to the file store
                Uri fileSource;
                // A null origin source yields Uri.EMPTY, and the file store lookups below then
                // receive that value.
                if (attachment.getOriginSource() != null) {
                    fileSource = Uri.parse(attachment.getOriginSource());
                } else {
                    fileSource = Uri.EMPTY;
                }
                String clientSource = attachment.getClientSource();
                String source = clientSource == null ? "" : clientSource;
                String mime = attachment.getMime();
                String mimeType;
                // A non-empty mime on the attachment wins. Otherwise the default stays unless
                // FileStore.getUriPath returns a value for the source, and any exception there
                // also keeps the default.
                if (Intrinsics.areEqual(mime == null ? null : Boolean.valueOf(mime.length() > 0), Boolean.TRUE)) {
                    mimeType = attachment.getMime();
                } else {
                    mimeType = "application/document";
                    try {
                        FileStore fileStore = (FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
                        Intrinsics.checkNotNullExpressionValue(fileSource, "fileSource");
                        mimeType = fileStore.getUriPath(fileSource);
                    } catch (Exception e) {
                        // keep the default mime type
                    }
                }
                long size;
                // A size of zero or less is replaced by the file store's size for the source, and
                // it stays 0 if that call throws.
                if (attachment.getSize() > 0L) {
                    size = attachment.getSize();
                } else {
                    size = 0L;
                    try {
                        FileStore fileStore = (FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
                        Intrinsics.checkNotNullExpressionValue(fileSource, "fileSource");
                        size = fileStore.getFileSize(fileSource);
                    } catch (Exception e) {
                        // keep zero size
                    }
                }
                String name;
                // Name priority is the attachment's own non-empty name, then the inner
                // attachment's non-empty name, then the last path segment of the client source.
                // For name "" and client source "/files/a.txt" the result is "a.txt". Any
                // exception, such as a null client source reaching the File constructor, gives an
                // empty name.
                try {
                    String attachmentName = attachment.getName();
                    Boolean hasName = attachmentName == null ? null : Boolean.valueOf(attachmentName.length() > 0);
                    Boolean isTrue = Boolean.TRUE;
                    if (Intrinsics.areEqual(hasName, isTrue)) {
                        name = attachment.getName();
                    } else {
                        Attachment innerAttachment = attachment.getAttachment();
                        String innerName;
                        Boolean hasInnerName;
                        if (innerAttachment != null && (innerName = innerAttachment.getName()) != null) {
                            hasInnerName = innerName.length() > 0;
                        } else {
                            hasInnerName = null;
                        }
                        if (Intrinsics.areEqual(hasInnerName, isTrue)) {
                            Attachment innerAttachment2 = attachment.getAttachment();
                            if (innerAttachment2 == null) {
                                name = null;
                            } else {
                                name = innerAttachment2.getName();
                            }
                            Intrinsics.checkNotNull(name);
                        } else {
                            String clientSource2 = attachment.getClientSource();
                            name = new File(clientSource2).getName();
                        }
                    }
                    Intrinsics.checkNotNullExpressionValue(name, "{\n                when {\n                    attachment.name?.isNotEmpty() == true -> attachment.name\n                    attachment.attachment?.name?.isNotEmpty() == true -> attachment.attachment?.name!!\n                    else -> File(attachment.clientSource).name\n                }\n            }");
                } catch (Exception e) {
                    name = "";
                }
                Intrinsics.checkNotNullExpressionValue(fileSource, "fileSource");
                GalleryFileProperties properties = KoinHolder.toFileProperties(attachment);
                fileData = new GalleryFileData(fileSource, source, mimeType, size, name, properties, null, 64);
            }
            String dataSource = fileData.mimeType;
            // A null mime type falls back to application/document before FileStore.findAttachment
            // maps it to an AttachmentType.
            String fileMime = dataSource != null ? dataSource : defaultMime;
            String title = fileData.fileName;
            AttachmentType attachmentType = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).findAttachment(fileMime);
            // Progress is set before the switch, so the bar holds the attachment's value whichever
            // layout is shown.
            this.progress.setProgress(attachment.getProgress());
            // Branches on the enum ordinal. 1 shows the file card with the file name; 2 and 4 show
            // an image preview; 3 shows the file card titled with the theme's "audio" string; any
            // other value leaves the content area hidden.
            switch (attachmentType.ordinal()) {
                case 1:
                    this.layoutFile.setVisibility(0);
                    // The background is re-applied on every bind from the theme's
                    // attachmentFileBackground drawable.
                    this.layoutFile.setBackgroundDrawable(((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeDrawable(R.attr.attachmentFileBackground));
                    this.titleView.setText(title);
                    break;
                case 2:
                case 4: {
                    this.layoutFile.setVisibility(8);
                    this.imageView.setVisibility(0);
                    FileStore fileStore = (FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
                    String previewName;
                    // For videos, everything after the first dot becomes jpeg: "clip.mp4" gives
                    // "clip.jpeg" and "a.b.mp4" gives "a.jpeg". A name with no dot is used
                    // unchanged.
                    if (attachment.isVideo()) {
                        // Video previews are stored as jpeg files
                        previewName = attachment.getName();
                        Intrinsics.checkNotNullExpressionValue(previewName, "attachment.name");
                        int dotIndex = kotlin.text.StringsKt.indexOf(previewName, '.', 0, false);
                        if (dotIndex != -1) {
                            previewName = kotlin.text.StringsKt.replaceRange(previewName, dotIndex + 1, previewName.length(), "jpeg").toString();
                        }
                    } else {
                        previewName = attachment.getName();
                        Intrinsics.checkNotNullExpressionValue(previewName, "attachment.name");
                    }
                    String previewFileName = fileStore.getPreviewFileName(previewName);
                    // The expected local preview file is resolved from the derived name through
                    // the file store's image attachment location.
                    File previewFile = ((FileStore) getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getAttachmentFile(-1L, false, AttachmentType.Image, previewFileName);
                    MediaFile pendingFile = null;
                    // Takes the first pending upload whose path equals the client source, or null
                    // if none does.
                    for (MediaFile mediaFile : AttachmentAdapter.this.pendingUploads) {
                        if (Intrinsics.areEqual(mediaFile.path, attachment.getClientSource())) {
                            pendingFile = mediaFile;
                            break;
                        }
                    }
                    // Square target edge in pixels, equal to the preview dimension minus its
                    // padding. For example, 80 px minus 8 px gives 72 px for both width and
                    // height.
                    int previewSize = ((ContextProvider) getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext().getResources().getDimensionPixelSize(R.dimen.attach_preview_size) - ((ContextProvider) getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).getContext().getResources().getDimensionPixelSize(R.dimen.attach_preview_padding);
                    // Preview sources are tried in this order: the attachment's preview object
                    // when hasPreview is set and the object exists, then a non-empty local preview
                    // file, then the matching pending upload, then the attachment itself.
                    if (attachment.getHasPreview() && attachment.getPreview() != null) {
                        ImageLoader loader = AttachmentAdapter.this.imageLoader;
                        Attachment preview = attachment.getPreview();
                        Intrinsics.checkNotNull(preview);
                        loader.load(preview, this.imageView, null, previewSize, previewSize);
                    } else if (previewFile.exists() && previewFile.length() > 0L) {
                        ImageViewBinder binder = ImageViewBinder.INSTANCE;
                        Uri previewUri = Uri.fromFile(previewFile);
                        Intrinsics.checkNotNullExpressionValue(previewUri, "fromFile(previewFile)");
                        ImageViewBinder.loadUriDefault(binder, previewUri, this.imageView, previewSize, previewSize, ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(R.attr.attachmentFileBackground), null, 32);
                    } else if (pendingFile != null) {
                        AttachmentAdapter.this.imageLoader.load(pendingFile, this.imageView, null, previewSize, previewSize);
                    } else {
                        AttachmentAdapter.this.imageLoader.load(attachment, this.imageView, null, previewSize, previewSize);
                    }
                    break;
                }
                case 3:
                    this.layoutFile.setBackgroundDrawable(((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeDrawable(R.attr.attachmentFileBackground));
                    this.layoutFile.setVisibility(0);
                    // The audio card shows a fixed label looked up from the theme instead of the
                    // file name.
                    this.titleView.setText(((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("audio"));
                    break;
                default:
                    break;
            }
            // An attachment id of zero shows the load overlay with its progress bar and hides
            // delete. Any other id hides the overlay and shows delete, matching onUploadFinished.
            if (attachment.getAttachmentId() == 0L) {
                this.layoutLoad.setVisibility(0);
                this.progress.setVisibility(0);
                this.viewDelete.setVisibility(8);
            } else {
                this.layoutLoad.setVisibility(8);
                this.viewDelete.setVisibility(0);
            }
        }
    }
}
