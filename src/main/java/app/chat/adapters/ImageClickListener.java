/*
 * Holds the adapter and one view holder, so a single instance per holder can report image taps.
 * The row position is looked up only when the tap arrives.
 */
package app.chat.adapters;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

// Notifies the adapter listener that the image for this holder was tapped
public final class ImageClickListener implements View.OnClickListener {
    public final AttachmentAdapter adapter;
    public final AttachmentAdapter.AttachmentViewHolder holder;

    public ImageClickListener(AttachmentAdapter attachmentAdapter, AttachmentAdapter.AttachmentViewHolder attachmentViewHolder) {
        this.adapter = attachmentAdapter;
        this.holder = attachmentViewHolder;
    }

    @Override
    public final void onClick(View view) {
        AttachmentAdapter attachmentAdapter = this.adapter;
        AttachmentAdapter.AttachmentViewHolder attachmentViewHolder = this.holder;
        Intrinsics.checkNotNullParameter(attachmentAdapter, "this$0");
        Intrinsics.checkNotNullParameter(attachmentViewHolder, "this$1");
        // Read at tap time, so a listener set after the holder was created still receives the tap,
        // and a null listener drops it.
        AttachmentAdapter.ItemActionListener itemActionListener = attachmentAdapter.itemActionListener;
        if (itemActionListener != null) {
            // getAdapterPosition gives the holder's current row, and it can be
            // RecyclerView.NO_POSITION (-1) when the holder has no current position.
            itemActionListener.onImageClick(attachmentViewHolder.getAdapterPosition());
        }
    }
}
