/*
 * Acts as a Kotlin one-argument function that takes an upload's raw response text and routes the
 * outcome to the task's listener and the EventBus. Text that does not parse as JSON is reported as
 * an error. For avatar uploads the result field decides which avatar event is posted. Every other
 * upload goes on to UploadTask.handleResponse with the stored payload. Any exception after parsing
 * is caught, printed and passed to the listener.
 */
package app.upload;

import android.net.Uri;

import app.chain.file.FileAttachment;
import app.transfer.event.OnAvatarUploaded;
import app.transfer.event.OnAvatarUploadingFail;

import org.greenrobot.eventbus.EventBus;

import java.net.ConnectException;

import org.talnefen.messenger.database.database.Attachment;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class UploadResultHandler extends Lambda<Unit> implements Function1<String, Unit> {

    public final UploadTask task;
    public final Uri uri;
    public final FileAttachment payload;

    public UploadResultHandler(UploadTask task, Uri uri, FileAttachment payload) {
        // Lambda takes the arity, here 1, which matches Function1.
        super(1);
        this.task = task;
        this.uri = uri;
        this.payload = payload;
    }

    @Override
    public Unit invoke(String response) {

        Exception error = null;
        try {
            JSONObject jObject;
            try {
                jObject = new JSONObject(response);
            } catch (Exception ex) {
                System.out.println("FileForeground JSON parse error: " + ex.getMessage());
                // The final true makes the match ignore case, so text such as "stream closed" is
                // also reported as a ConnectException.
                if (
                        StringsKt.contains(response, "Failed to connect", true) ||
                                StringsKt.contains(response, "Stream Closed", true)
                ) {
                    if (task.listener !=  null) {
                        task.listener.onError(uri, new ConnectException());
                    }
                    return Unit.INSTANCE;
                }

                // надо возбудить ошибку
                if (task.listener !=  null) {
                    // Any other parse failure hands the listener the JSON exception itself.
                    task.listener.onError(uri, ex);
                }

                return Unit.INSTANCE;
            }

            System.out.println("FileForeground: call upload file: "+jObject+ " for "+uri+"  ("+uri+")");


            // Avatar uploads succeed only when result is exactly "OK", and the listener then
            // gets an empty Attachment. On failure only an event is posted and the listener is not
            // told.
            if (task.options.avatar) {
                // сжатый файл - аватарка, завершение иное

                // проанализируем ответ
                String result = jObject.optString("result");
                if ("OK".equals(result)) {
                    // прокаст в интерфейс, что все прошло хорошо
                    if (task.listener != null) {
                        task.listener.onComplete(uri, new Attachment());
                    }

                    EventBus
                            .getDefault()
                            .post(new OnAvatarUploaded(uri, task.sessionId));
                } else {

                    // Ошибка. сопоставим полученные данные по ошибке
                    JSONObject errJo = jObject.optJSONObject("error");
                    // With no error object in the response, the event carries the text "Unknown
                    // error".
                    EventBus
                            .getDefault()
                            .post(new OnAvatarUploadingFail(errJo != null ? errJo.toString() : "Unknown error"));
                }
            } else {
                // Exceptions thrown inside handleResponse land in the catch below and reach the
                // listener through onError.
                UploadTask.handleResponse(task, uri, jObject, payload);
            }
        } catch (Exception ex) {
            // Exceptions thrown by listener callbacks inside the try are caught here too, so an
            // onComplete that throws is followed by an onError for the same uri.
            error = ex;
        }

        if (error != null) {
            error.printStackTrace();
            if (task.listener != null) {
                task.listener.onError(uri, error);
            }
            return Unit.INSTANCE;
        }

        return Unit.INSTANCE;
    }
}
