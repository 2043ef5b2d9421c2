package app.media.avatar;

import w.Unit;
import w.p.b.Function0;
import w.p.c.Lambda;

public final class FileDownloadManager extends Lambda implements Function0 {
    public final int key;

    @Override
    public final Object invoke() {
        int taskId = this.key;
        // Starts a new thread on every call, so two calls run two downloads with the same key.
        new Thread(new AvatarDownloader(taskId)).start();
        return Unit.a;
    }

    public FileDownloadManager(int key) {
        super(0);
        this.key = key;
    }
}
