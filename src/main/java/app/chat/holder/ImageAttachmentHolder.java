/*
 * Binds an image attachment row. The drawee view is sized from the attachment's width and height,
 * the owner loads the thumbnail at that size, and a zoom touch listener is put on the row
 * container. The owner hears zoom start and zoom-out end through onImageTouched with true and
 * false. VisibilityEnabledCondition, built from this holder and the attachment, is passed to the
 * listener. Any exception in bind is swallowed, leaving the row bound only as far as it got.
 */
package app.chat.holder;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import app.chat.model2.ChatItem;
import app.core.AttachmentSize;
import app.core.AttachmentSizer;
import app.ui.zoom.ActivityDecorHolder;
import app.ui.zoom.OnZoomListener;
import app.ui.zoom.ZoomAware;
import app.ui.zoom.ZoomConfig;
import app.ui.zoom.ZoomSettings;
import app.ui.zoom.ZoomableTouchListener;

import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.Attachment;

public final class ImageAttachmentHolder extends ChatItemHolder {

    public final ImageHolderOwner owner;
    public final SimpleDraweeView imageView;
    public final ProgressBar progressBar;
    /**
     * Listener installed by the last successful bind; each bind replaces it.
     */
    public ZoomAware zoomHandler;
    public final View containerLayout;

    public ImageAttachmentHolder(View itemView, ImageHolderOwner owner) {
        super(itemView);

        this.owner = owner;

        imageView = itemView.findViewById(R.id.dialog_chat_image);
        progressBar = itemView.findViewById(R.id.progressBar);
        containerLayout = itemView.findViewById(R.id.parent_image_holder_layout);

    }

    @Override
    public void bind(ChatItem chatItem, int position) {

        try {

            final Attachment attach = (Attachment) chatItem;
            final SimpleDraweeView iv = imageView;

            iv.setAdjustViewBounds(true);
            // The sizer gets the activity, the image dimensions and the view, and the size it
            // returns is the size requested from the owner's thumbnail load.
            final AttachmentSize size = AttachmentSizer.INSTANCE.applyImageSize(owner.getActivity(),
                    attach.getWidth(),
                    attach.getHeight(), iv);

            int width = size.width;
            int height = size.height;

            owner.loadThumbnail(attach, iv, progressBar, width, height);

            final AppCompatActivity activity = owner.getActivity();

            final ActivityDecorHolder decor = new ActivityDecorHolder(activity);
            VisibilityEnabledCondition condition = new VisibilityEnabledCondition(this, attach);
            ZoomSettings settings = new ZoomSettings();
            settings.hideSystemUi = false;
            View container = (ConstraintLayout) itemView.findViewById(R.id.parent_image_holder_layout);
            View target = iv;
            OnZoomListener zoomListener = new OnZoomListener() {
                @Override
                public void onZoomStart(View view) {
                    owner.onImageTouched(ImageAttachmentHolder.this, true);
                }

                @Override
                public void onZoomOutEnd(View view) {
                    owner.onImageTouched(ImageAttachmentHolder.this, false);
                }
            };
            ZoomSettings zoomSettings = settings == null ? ZoomConfig.DEFAULT_SETTINGS : settings;
            if (target == null) {
                throw new IllegalArgumentException("Target view must not be null");
            }
            //touches go to the container when there is one, else to the image itself
            View touchView = container == null ? target : container;
            // Zoom uses the activity decor, the image as target, the settings with hideSystemUi
            // off and the condition; the other options are left null.
            ZoomableTouchListener tap = new ZoomableTouchListener(decor, target, false, zoomSettings, null,
                    zoomListener, null, null, null, condition);

            touchView.setOnTouchListener(tap);

            zoomHandler = tap;

        } catch (Exception th) {

        }

    }

    @Override
    public void reset() {
        super.reset();
        // Resource 0 clears the drawable, so a recycled row does not show the previous image.
        imageView.setImageResource(0);
    }

    @Override
    public View getContainerView() {
        return containerLayout;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Secret-mode bind; image rows do nothing there.
     */
    @Override
    public void onRebind(ChatItem chatItem, int position) {
    }
}
