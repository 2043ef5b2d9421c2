package app.filecache.check;

import android.net.Uri;

import b.b.g.a.t.b.x1;

import app.filecache.store.FileStore;

import org.talnefen.messenger.database.database.Attachment;

import w.p.c.j;
import w.p.c.w_2;

public final class SizeAndHashCheck implements AttachmentCheck, b.e.b.e {

    public static final SizeAndHashCheck instance = new SizeAndHashCheck();

    @Override
    public b.e.b.a getKoin() {
        return x1.Q0();
    }

    @Override
    public boolean check(Attachment attachment, Uri deviceFile) {
        j.e(attachment, "attachment");
        j.e(deviceFile, "deviceFile");
        // Needs a non-null plain hash, plus one of three things: a size match, a last-modified
        // value equal to the size, or a non-empty file. The hash test runs last, so the store is
        // queried even when there is no hash.
        return ((attachment.getSize() > 0 &&
                ((FileStore) getKoin().b.b(w_2.a(FileStore.class), null, null))
                        .getFileSize(deviceFile) == attachment.getSize()) ||
                (attachment.getSize() > 0 &&
                        ((FileStore) getKoin().b.b(w_2.a(FileStore.class), null, null))
                                .getUriLastModified(deviceFile) == attachment.getSize()) ||
                ((FileStore) getKoin().b.b(w_2.a(FileStore.class), null, null))
                        .getFileSize(deviceFile) > 0)
                && attachment.getPlainFileHash() != null;
    }
}
