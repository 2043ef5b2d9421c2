/*
 * Shows one gallery image as two stacked zoomable views: pagerImage for the full-size file, and
 * previewImage for a smaller preview that fills in while the full image loads. loadAttachment
 * registers the holder on the default EventBus and with the owner, then starts thumbnail loads for
 * both views; unloadAttachment undoes that registration. Load results arrive as OnPhotoReadyToLoad
 * and OnPhotoFailedLoading events, matched to a view by its hashCode. When the full image is
 * ready, the preview's zoom transform is copied onto it. A zoom listener on pagerImage hides the
 * preview whenever the two views' scales drift apart.
 */
package app.gallery.holders;

import org.talnefen.messenger.R;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import app.core.model.Attachment2;
import app.display.FileSizeUtil;
import app.ticket.attachments.Ticket2;
import app.ui.click.DownloadedFileMetadata;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.facebook.fresco.zoomable.AnimatedZoomableController;
import com.facebook.fresco.zoomable.DoubleTapGestureListener;
import com.facebook.fresco.zoomable.ZoomableController;
import com.facebook.fresco.zoomable.ZoomableDraweeView;

import loadingevents.OnPhotoFailedLoading;
import loadingevents.OnPhotoReadyToLoad;

import org.talnefen.messenger.database.database.UploadingAttachment;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ZoomableImageViewHolder extends AttachmentViewHolder {
    /**
     * Last attachment given to bindAttachment; onPhotoReady matches event image ids against it.
     */
    public Attachment2 attachment;
    public final ZoomableDraweeView pagerImage;
    public final ZoomableDraweeView previewImage;
    public final ProgressBar progressBar;
    /**
     * Set when previewImage reports a loaded image and cleared at each load; onPhotoFailed uses it
     * to keep the preview instead of showing the failure drawable.
     */
    public boolean previewLoaded;
    public final VideoAdapterCallbacks owner;

    public ZoomableImageViewHolder(View itemView, VideoAdapterCallbacks owner) {
        super(itemView);
        Intrinsics.checkNotNullParameter(owner, "owner");
        this.owner = owner;
        ZoomableDraweeView zoomableDraweeView = (ZoomableDraweeView) itemView.findViewById(R.id.image_view_pager);
        Intrinsics.checkNotNullExpressionValue(zoomableDraweeView, "itemView.image_view_pager");
        this.pagerImage = zoomableDraweeView;
        zoomableDraweeView = (ZoomableDraweeView) itemView.findViewById(R.id.gallery_photo_preview);
        Intrinsics.checkNotNullExpressionValue(zoomableDraweeView, "itemView.gallery_photo_preview");
        this.previewImage = zoomableDraweeView;
        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.loading_photo_progress_bar);
        Intrinsics.checkNotNullExpressionValue(progressBar, "itemView.loading_photo_progress_bar");
        this.progressBar = progressBar;
        // Both views zoom up to 20x and disallow touch interception by parent views while zoomed.
        this.pagerImage.setAllowTouchInterceptionWhileZoomed(false);
        this.pagerImage.setIsLongpressEnabled(false);
        this.pagerImage.setTapListener(new DoubleTapGestureListener(this.pagerImage));
        this.pagerImage.setMaxScaleFactor(20.0f);
        this.pagerImage.setZoomListener(new ZoomScaleListener() {
            // Scale from the previous callback, starting at 1.0 for an unzoomed image.
            public float scale = 1.0f;

            @Override
            public void onScaleChanged(float scale) {
                // A step of more than 0.01 since the last callback hides the preview at once.
                // Smaller steps hide it only when pagerImage's scale differs from previewImage's
                // recorded scale by more than 0.01. Example: last 1.0, new 1.005 and preview at
                // 2.0 give a gap of 0.995, so the preview is hidden; the same step with the
                // preview at 1.0 keeps it.
                if (!(Math.abs(scale - this.scale) > 0.01d)) {
                    ZoomableController.Listener zoomListener = ZoomableImageViewHolder.this.previewImage.getZoomListener();
                    ZoomScaleListener zoomScaleListener;
                    if (zoomListener instanceof ZoomScaleListener) {
                        zoomScaleListener = (ZoomScaleListener) zoomListener;
                    } else {
                        zoomScaleListener = null;
                    }
                    // the preview is hidden once the two images are no longer at the same scale
                    if (Math.abs(scale - (zoomScaleListener == null ? scale : zoomScaleListener.getScale())) > 0.01d) {
                        ZoomableImageViewHolder.this.hidePreview();
                    }
                } else {
                    ZoomableImageViewHolder.this.hidePreview();
                }
                // Stored after the checks so the next callback measures its step from this one.
                this.scale = scale;
            }

            @Override
            public float getScale() {
                return this.scale;
            }
        });
        this.previewImage.setAllowTouchInterceptionWhileZoomed(false);
        this.previewImage.setIsLongpressEnabled(false);
        this.previewImage.setTapListener(new DoubleTapGestureListener(this.previewImage));
        this.previewImage.setMaxScaleFactor(20.0f);
        // This listener only records the preview's scale, which pagerImage's listener reads.
        this.previewImage.setZoomListener(new ScaleStateListener());
    }

    /**
     * Skips setVisibility when the view already has the requested value.
     */
    public final void setVisibilityIfChanged(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    @Subscribe
    public final void onPhotoReady(OnPhotoReadyToLoad event) {
        Intrinsics.checkNotNullParameter(event, "event");
        boolean z = true;
        // A match on pagerImage's hash means the full image finished; a match on previewImage's
        // means the preview did.
        if (this.pagerImage.hashCode() == event.hashcodeImageView) {
            // Hidden before the id check, so the bar is hidden even for an event this method then
            // ignores.
            this.progressBar.setVisibility(8);
            Attachment2 attachment2 = this.attachment;
            Long currentId = attachment2 == null ? null : attachment2.getId();
            long imageId = event.imageId;
            // The event is accepted when its imageId equals the bound attachment's id, or when the
            // bound attachment is an UploadingAttachment whose id or attachmentId equals it. A
            // null bound attachment rejects it.
            if (currentId == null || currentId.longValue() != imageId) {
                attachment2 = this.attachment;
                Boolean isUploadOfImage = attachment2 == null ? null : Boolean.valueOf(attachment2 instanceof UploadingAttachment && (attachment2.getId() == event.imageId || ((UploadingAttachment) attachment2).getAttachmentId() == event.imageId));
                if (!Intrinsics.areEqual(isUploadOfImage, Boolean.TRUE)) {
                    return;
                }
            }
            // The full-size reference is the adapter item, or its fullSizeOrigin when present;
            // loadAttachment makes the same choice for pagerImage.
            Attachment2 fullSize = this.owner.getAttachment(getAdapterPosition());
            if (fullSize.getFullSizeOrigin() != null) {
                Attachment2 fullSizeOrigin = fullSize.getFullSizeOrigin();
                if (fullSizeOrigin != null) {
                    fullSize = fullSizeOrigin;
                }
            }
            Attachment2 preview = this.owner.getAttachment(getAdapterPosition());
            // The preview is the item itself when it is a preview, else its preview when it has
            // one, else null.
            preview = !preview.isPreview() ? preview.getHasPreview() ? preview.getPreview() : null : preview;
            ZoomableDraweeView zoomableDraweeView = this.previewImage;
            AnimatedZoomableController zoomController = zoomableDraweeView.getZoomableController();
            boolean autoZooming;
            if (!zoomController.isAnimating()) {
                autoZooming = false;
            } else {
                autoZooming = true;
            }
            System.out.println(new StringBuilder("GALLERY_ZOOM get isZoomingNow:  manual=").append(zoomableDraweeView.isZoomingManually()).append("; auto=")
                    .append(autoZooming).toString());
            // 1 while the user pinches previewImage or its controller animates; the transform
            // handoff and pagerImage's visibility depend on it.
            int zooming = (zoomableDraweeView.isZoomingManually() || autoZooming) ? 1 : 0;
            if (preview != null) {
                boolean previewScaled = false;
                // previewScaled is computed only for a preview no larger than the full image; it
                // is true when previewImage is zoomed more than 0.01 away from 1.0.
                if (!isLargerThan(preview, fullSize)) {
                    ZoomableController zoomableController = this.previewImage.getZoomableController();
                    Float e = zoomableController == null ? null : Float.valueOf(zoomableController.getScaleFactor());
                    previewScaled = e != null && Math.abs(e.floatValue() - 1.0f) > 0.01d;
                }
                // The transform is handed over only while not zooming, and only when the preview
                // is larger in some dimension or already zoomed. The preview is hidden here only
                // in the larger case, so a zoomed smaller preview is left showing.
                if ((isLargerThan(preview, fullSize) || previewScaled) && zooming == 0) {
                    ZoomableController zoomableController2 = this.previewImage.getZoomableController();
                    Float e = zoomableController2 == null ? null : Float.valueOf(zoomableController2.getScaleFactor());
                    if (e != null) {
                        // carry the preview's transform over to the full-size image
                        ZoomableController zoomableController3 = this.pagerImage.getZoomableController();
                        if (zoomableController3 != null) {
                            Matrix matrix = this.previewImage.getZoomableController().getTransform();
                            zoomableController3.setTransform(matrix);
                        }
                    }
                    if (isLargerThan(preview, fullSize)) {
                        hidePreview();
                    }
                }
            }
            // The event's isAnimated decides when set. When it is null, the image counts as
            // animated unless its mime is known and is neither image/gif nor image/webp. Example:
            // image/jpeg gives false, and a null mime gives true.
            Boolean isAnimated = event.isAnimated;
            if (isAnimated == null) {
                String mime = fullSize.getMime();
                if (mime != null && !Intrinsics.areEqual(mime, "image/gif") && !Intrinsics.areEqual(mime, "image/webp")) {
                    z = false;
                }
            } else {
                z = isAnimated.booleanValue();
            }
            // For animated images with a preview, the preview is hidden 100 ms later on the main
            // thread rather than now.
            if (preview != null && z) {
                new Handler(Looper.getMainLooper()).postDelayed(new HidePreviewRunnable(this), 100);
            }
            // pagerImage is set gone (8) while the preview is being zoomed, and visible (0)
            // otherwise.
            if (zooming != 0) {
                setVisibilityIfChanged(this.pagerImage, 8);
            } else {
                setVisibilityIfChanged(this.pagerImage, 0);
            }
        } else if (this.previewImage.hashCode() == event.hashcodeImageView) {
            // A preview result only refreshes the progress bar and records that the preview
            // loaded.
            updateLoadingState();
            this.previewLoaded = true;
        }
    }

    @Override
    public void bindAttachment(Attachment2 attachment) {
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        // Only stores the attachment; loadAttachment fills the views from the owner's item at the
        // adapter position instead.
        this.attachment = attachment;
    }

    @Override
    public void loadAttachment() {
        // The isRegistered guard keeps repeated loads from registering twice, which EventBus
        // rejects with an exception, and ties each owner registration to one EventBus
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            this.owner.registerHolder(this);
        }
        Attachment2 attachment2 = this.owner.getAttachment(getAdapterPosition());
        // Ticket2 items get the failure image instead of a load.
        if (attachment2 instanceof Ticket2) {
            resetImage();
        } else {
            // Progress shows only while the full file downloads and its preview is absent (null
            // previewId) or is itself still downloading; a previewId of 0 or below hides the bar.
            if (FileSizeUtil.instance.isDownloading(attachment2.getId())) {
                if (attachment2.getPreviewId() == null) {
                    this.progressBar.setVisibility(0);
                } else if (attachment2.getPreviewId().longValue() <= 0) {
                    this.progressBar.setVisibility(8);
                } else if (FileSizeUtil.instance.isDownloading(attachment2.getPreviewId().longValue())) {
                    this.progressBar.setVisibility(0);
                } else {
                    this.progressBar.setVisibility(8);
                }
            } else {
                this.progressBar.setVisibility(8);
            }
            setVisibilityIfChanged(this.pagerImage, 0);
            if (attachment2.getHasPreview() && attachment2.getPreview() != null) {
                setVisibilityIfChanged(this.previewImage, 0);
                setVisibilityIfChanged(this.previewImage, 0);
                // Reset for the new load so onPhotoFailed does not rely on an earlier binding's
                // preview.
                this.previewLoaded = false;
                Attachment2 preview = attachment2.getPreview();
                Intrinsics.checkNotNull(preview);
                // Cleared before loading so the previous binding's image is not shown, and so
                // updateLoadingState shows progress unless pagerImage still holds a drawable.
                this.previewImage.setImageDrawable(null);
                updateLoadingState();
                this.owner.loadThumbnail(preview, this.previewImage);
            } else {
                setVisibilityIfChanged(this.previewImage, 8);
            }
            // pagerImage loads the fullSizeOrigin when the item has one.
            if (attachment2.getFullSizeOrigin() != null) {
                Attachment2 fullSizeOrigin = attachment2.getFullSizeOrigin();
                if (fullSizeOrigin != null) {
                    attachment2 = fullSizeOrigin;
                }
            }
            this.pagerImage.setImageDrawable(null);
            updateLoadingState();
            this.owner.loadThumbnail(attachment2, this.pagerImage);
        }
    }

    @Override
    public void unloadAttachment() {
        // Clearing the controller drops the pager's image before the holder leaves both EventBus
        // and the owner's registry.
        this.pagerImage.setController(null);
        EventBus.getDefault().unregister(this);
        this.owner.unregisterHolder(this);
    }

    @Override
    public void onFileChanged(DownloadedFileMetadata file) {
        Intrinsics.checkNotNullParameter(file, "file");
        // Rebinds from the owner's current item at this position.
        bindAttachment(this.owner.getAttachment(getAdapterPosition()));
    }

    @Override
    public void onLoadFailed() {
        resetImage();
    }

    @Override
    public void onStateChanged() {
        updateLoadingState();
    }

    /**
     * Progress is hidden as soon as either view is visible with a drawable, and shown otherwise.
     */
    public final void updateLoadingState() {
        if ((this.pagerImage.getVisibility() == 0 && this.pagerImage.getDrawable() != null) || (this.previewImage.getVisibility() == 0 && this.previewImage.getDrawable() != null)) {
            this.progressBar.setVisibility(8);
        } else {
            this.progressBar.setVisibility(0);
        }
    }

    public final void hidePreview() {
        setVisibilityIfChanged(this.previewImage, 8);
    }

    /**
     * True when attachment exceeds other in width or height. Example: 1280x720 against 1024x768 is
     * true by width, while 800x600 against 1024x768 is false.
     */
    public final boolean isLargerThan(Attachment2 attachment, Attachment2 other) {
        return attachment.getWidth() > other.getWidth() || attachment.getHeight() > other.getHeight();
    }

    /**
     * Hides progress and preview and shows the failure drawable in pagerImage, with the work
     * passed to the owner's runWhenReady rather than done immediately.
     */
    public final void resetImage() {
        final class ResetAction extends Lambda implements Function0 {
            ResetAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                ZoomableImageViewHolder.this.progressBar.setVisibility(8);
                ZoomableImageViewHolder.this.previewImage.setVisibility(8);
                ZoomableImageViewHolder.this.hidePreview();
                ZoomableImageViewHolder.this.pagerImage.setImageResource(R.drawable.image_load_failed);
                return Unit.INSTANCE;
            }
        }
        this.owner.runWhenReady(new ResetAction());
    }

    @Subscribe
    public final void onPhotoFailed(OnPhotoFailedLoading event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (this.pagerImage.hashCode() == event.hashcodeImageView) {
            // When a preview has loaded, a failed full image only hides pagerImage so the preview
            // remains; otherwise the failure drawable is shown.
            if (this.previewLoaded) {
                this.pagerImage.setVisibility(8);
            } else {
                resetImage();
            }
        }
    }

    /**
     * Page selection needs no action for images.
     */
    @Override
    public void onPageSelected(int selectedPos) {
    }
}
