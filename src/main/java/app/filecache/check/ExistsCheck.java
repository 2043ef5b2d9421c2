package app.filecache.check;

import android.net.Uri;

import b.b.g.a.t.b.x1;

import app.filecache.store.FileStore;

import org.talnefen.messenger.database.database.Attachment;

import w.p.c.j;
import w.p.c.w_2;

public final class ExistsCheck implements AttachmentCheck, b.e.b.e {

    public static final ExistsCheck instance = new ExistsCheck();

    @Override
    public b.e.b.a getKoin() {
        return x1.Q0();
    }

    @Override
    public boolean check(Attachment attachment, Uri deviceFile) {
        j.e(attachment, "attachment");
        j.e(deviceFile, "deviceFile");
        // Only the size is read, and a zero-byte file counts as missing. The attachment itself is
        // never consulted.
        return ((FileStore) getKoin().b.b(w_2.a(FileStore.class), null, null)).getFileSize(deviceFile) > 0;
    }
}
