/*
 * Declares adapter services a holder can use: registering holders, looking up the attachment at a
 * position, loading a thumbnail into an ImageView, and running a Kotlin action once ready.
 */
package app.gallery.holders;

import android.widget.ImageView;

import app.core.model.Attachment2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface VideoAdapterCallbacks {
    void registerHolder(AttachmentViewHolder holder);

    void unregisterHolder(AttachmentViewHolder holder);

    Attachment2 getAttachment(int position);

    void loadThumbnail(Attachment2 attachment, ImageView imageView);

    void runWhenReady(Function0<Unit> action);
}
