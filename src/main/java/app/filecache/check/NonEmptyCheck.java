package app.filecache.check;

import android.net.Uri;

import b.b.g.a.t.b.x1;

import app.filecache.store.FileStore;

import org.talnefen.messenger.database.database.Attachment;

import w.p.c.j;
import w.p.c.w_2;

public final class NonEmptyCheck implements AttachmentCheck, b.e.b.e {

    public static final NonEmptyCheck instance = new NonEmptyCheck();

    @Override
    public b.e.b.a getKoin() {
        return x1.Q0();
    }

    @Override
    public boolean check(Attachment attachment, Uri deviceFile) {
        j.e(attachment, "attachment");
        j.e(deviceFile, "deviceFile");
        // Passes only for a size above zero, so an empty file fails. The attachment itself is
        // never consulted.
        return ((FileStore) getKoin().b.b(w_2.a(FileStore.class), null, null)).getFileSize(deviceFile) > 0;
    }
}
