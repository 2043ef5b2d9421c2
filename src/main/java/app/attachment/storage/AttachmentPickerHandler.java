/*
 * Launches a file picker for an attachment and matches the activity result back to it. startPicker
 * stores the attachment under a request code derived from its viewed id. handleResult looks the
 * attachment up by that code, grants read permission on the returned Uri and passes both to the
 * listener. The entry is removed only after that hand-off, so cancelled or failed results leave it
 * pending.
 */
package app.attachment.storage;

import android.app.Activity;
import android.content.Context;
import org.koin.java.KoinJavaComponent;
import android.content.Intent;
import android.net.Uri;

import app.interaction.AppInteractionManager;

import app.di.KoinHolder;

import java.util.HashMap;
import java.util.Map;

import org.talnefen.messenger.database.database.Attachment;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class AttachmentPickerHandler implements KoinComponent {

    public final Map<Integer, Attachment> pendingAttachments = new HashMap<>();

    public final void startPicker(PickerLauncher launcher, Attachment attachment) {
        // код запроса строится из getViewedId() со смещением 101
        int requestCode = 101 + (int)(attachment.getViewedId() % 65435);
        this.pendingAttachments.put(requestCode, attachment);
        String mimeType = attachment.getMime();
        if(mimeType == null || mimeType.length() == 0) {
            mimeType = "*/*";
        }

        launcher.launchPicker(Math.abs(requestCode), mimeType, attachment.getName());
    }

    // Коды результата: 1 - чужой запрос, 2 - отмена или нет данных, 3 - нет Uri,
    // 4 - нет ожидающего вложения, 5 - файл передан слушателю.
    public final int handleResult(int requestCode, int resultCode, Intent data, FileResultListener listener) {
        // Codes of 100 or lower belong to other requests and return before the foreground service
        // is stopped.
        if(requestCode <= 100) {
            return 1;
        }

        AppInteractionManager.INSTANCE.stopForegroundService();
        if(resultCode == Activity.RESULT_CANCELED || data == null) {
            return 2;
        }

        Uri fileUri = data.getData();
        if(fileUri == null) {
            listener.onError("error_loading_file");
            return 3;
        }

        Attachment attachment = this.pendingAttachments.get(requestCode);
        if(attachment == null) {
            return 4;
        }

        try {
            Context context = KoinHolder.getContextProvider(this).getContext();
            // A failed grant is only recorded, and the listener still receives the Uri.
            context.grantUriPermission("org.talnefen.messenger", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        catch(Throwable error) {
            KoinHolder.getTracker(this).recordException("saf", error);
        }

        listener.onFileReady(attachment, fileUri);
        // The entry is removed after the listener call, so it stays if onFileReady throws.
        this.pendingAttachments.remove(requestCode);
        return 5;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
