package app.filecache.check;

import android.net.Uri;

import b.b.g.a.t.b.x1;

import app.filecache.store.FileStore;

import org.talnefen.messenger.database.database.Attachment;

import w.p.c.j;
import w.p.c.w_2;

public final class HashCheck implements AttachmentCheck, b.e.b.e {

    public static final HashCheck instance = new HashCheck();

    @Override
    public b.e.b.a getKoin() {
        return x1.Q0();
    }

    @Override
    public boolean check(Attachment attachment, Uri deviceFile) {
        j.e(attachment, "attachment");
        j.e(deviceFile, "deviceFile");

        // Compares the device file against the attachment's plain file hash.
        final boolean access = ((FileStore) getKoin().b.b(w_2.a(FileStore.class), null, null))
                .hasMatchingHash(deviceFile, attachment.getPlainFileHash());

        // On a mismatch, the stored uri and hash are cleared so the attachment stops pointing at
        // this file. The returned value is not affected by the clearing.
        if (!access) {
            long attachmentId = attachment.getId();
            ((FileStore) getKoin().b.b(w_2.a(FileStore.class), null, null)).updateUri(attachmentId, null);
            ((FileStore) getKoin().b.b(w_2.a(FileStore.class), null, null)).storeHash(attachmentId, null);
        }

        return access;
    }
}
