/*
 * Picker cell with a photo camera button and a video camera button, of which bind shows only one
 * per item. Tapping the shown button goes through OpenClickListener to the owner's
 * CameraCallbacks.
 */
package app.picker.holders;

import org.talnefen.messenger.R;
import android.view.View;
import android.widget.ImageView;

import app.media.model.MediaFile;

import kotlin.jvm.internal.Intrinsics;

public final class CameraViewHolder extends PickerViewHolder {
    public final CameraCallbacks owner;
    public ImageView videoButton;
    public ImageView cameraButton;

    public CameraViewHolder(CameraCallbacks owner, View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(owner, "owner");
        this.owner = owner;
        View cameraView = itemView.findViewById(R.id.file_open_camera);
        Intrinsics.checkNotNullExpressionValue(cameraView, "itemView.findViewById(R.id.file_open_camera)");
        cameraButton = (ImageView) cameraView;
        View videoView = itemView.findViewById(R.id.file_open_video_camera);
        Intrinsics.checkNotNullExpressionValue(videoView, "itemView.findViewById(R.id.file_open_video_camera)");
        videoButton = (ImageView) videoView;
    }

    /**
     * canOpen is asked before open; both take true for video.
     */
    public interface CameraCallbacks {
        boolean canOpen(boolean video);

        void open(boolean video);
    }

    @Override
    public void bind(MediaFile item, int position) {
        // A null item leaves both buttons and their listeners as the previous bind set them.
        if (item == null) {
            return;
        }
        // Both start gone (8) so a reused cell never shows both. The one matching item.isVideo()
        // is then made visible (0) with a listener carrying that flag.
        cameraButton.setVisibility(8);
        videoButton.setVisibility(8);
        boolean isVideo = item.isVideo();
        ImageView actionBtn = isVideo ? videoButton : cameraButton;
        actionBtn.setVisibility(0);
        actionBtn.setOnClickListener(new OpenClickListener(this, isVideo));
    }
}
