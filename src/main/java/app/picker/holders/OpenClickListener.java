/*
 * Forwards a camera button tap to the owning holder's CameraCallbacks, asking canOpen with the
 * stored video flag and calling open only when canOpen returns true.
 */
package app.picker.holders;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class OpenClickListener implements View.OnClickListener {
    public final CameraViewHolder owner;
    public final boolean video;

    @Override
    public final void onClick(View view) {
        CameraViewHolder owner = this.owner;
        boolean video = this.video;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        if (owner.owner.canOpen(video)) {
            owner.owner.open(video);
        }
    }

    public OpenClickListener(CameraViewHolder owner, boolean video) {
        this.owner = owner;
        this.video = video;
    }
}
