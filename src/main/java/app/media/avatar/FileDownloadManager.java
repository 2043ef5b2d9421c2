/*
 * Queue task that, when invoked, starts a new thread running AvatarDownloader with the stored key
 * and returns at once without waiting.
 */
package app.media.avatar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FileDownloadManager extends Lambda implements Function0 {
    public final int key;

    @Override
    public final Object invoke() {
        int taskId = this.key;
        new Thread(new AvatarDownloader(taskId)).start();
        return Unit.INSTANCE;
    }

    public FileDownloadManager(int key) {
        super(0);
        this.key = key;
    }
}
