/*
 * Handles a tap on a file attachment in one of two ways. An attachment whose message id is below
 * zero is opened straight from its device URI, using a view intent that FileStore builds from the
 * URI and the attachment name. Any other attachment is passed to the owning holder's owner through
 * onFileClick.
 */
package app.chat.holder;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import org.talnefen.messenger.database.database.Attachment;

import app.filecache.store.FileStore;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class AttachmentClickListener implements View.OnClickListener
{
    public final Attachment attachment;
    public final FileAttachmentHolder owner;
    
    public AttachmentClickListener(final Attachment attachment, final FileAttachmentHolder owner) {
        this.attachment = attachment;
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final View view) {
        final Attachment attachment = this.attachment;
        final FileAttachmentHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(attachment, "$mes");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // A negative message id marks a local file that is not uploaded yet
        if (attachment.getMessageId() < 0L) {
            // Any failure while parsing the URI, resolving FileStore or starting the activity is
            // swallowed, so the tap then does nothing; a device with no app that can view the file
            // is one such case.
            try {
                final Uri parse = Uri.parse(attachment.getDeviceFileUri());
                final Activity activity = owner.owner.getActivity();
                final FileStore fileStore = (FileStore) owner.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null);
                Intrinsics.checkNotNullExpressionValue(parse, "uri");
                final String name = attachment.getName();
                Intrinsics.checkNotNullExpressionValue(name, "mes.name");
                activity.startActivity(fileStore.createViewIntent(parse, name));
            }
            catch (Exception ex) {}
        }
        else {
            owner.owner.onFileClick(owner, attachment);
        }
    }
}
