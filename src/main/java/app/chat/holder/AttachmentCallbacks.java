package app.chat.holder;

import android.widget.ImageView;
import android.widget.ProgressBar;

import app.core.model.Attachment2;

import org.talnefen.messenger.database.database.Attachment;

/**
 * Host callbacks for attachment rows: handle a click, and load a thumbnail at the given width and
 * height.
 */
public interface AttachmentCallbacks extends ChatContext {
     void onAttachmentClick(Attachment attachment);

     /** Plays a video row's file (the screen's video player or another app). */
     void openVideo(Attachment attachment);

     void loadThumbnail(Attachment2 attachment, ImageView imageView, ProgressBar progressBar, int width, int height);
}
