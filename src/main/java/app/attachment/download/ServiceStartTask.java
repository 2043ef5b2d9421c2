/*
 * Defers handling of an Intent by the file foreground service: when run, it checks that the
 * service and intent are not null and then passes the intent to the service's handleIntent on the
 * thread that runs the task.
 */
package app.attachment.download;

import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.network.fileforeground.FileForegroundService;

public final class ServiceStartTask implements Runnable {
    public final FileForegroundService service;
    public final Intent intent;

    public ServiceStartTask(FileForegroundService fileForegroundService, Intent intent) {
        this.service = fileForegroundService;
        this.intent = intent;
    }

    @Override
    public final void run() {
        FileForegroundService fileForegroundService = this.service;
        Intent intent = this.intent;
        Intrinsics.checkNotNullParameter(fileForegroundService, "this$0");
        Intrinsics.checkNotNullParameter(intent, "$intent");
        fileForegroundService.handleIntent(intent);
    }
}
