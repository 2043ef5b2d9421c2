/*
 * A yes-or-no test of an attachment against a file on the device.
 */
package app.filecache.check;

import android.net.Uri;

import org.talnefen.messenger.database.database.Attachment;

public interface AttachmentCheck {
    boolean check(Attachment attachment, Uri deviceFile);
}
