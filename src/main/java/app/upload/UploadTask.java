/*
 * Carries one upload's session id, options, listener and file size, and turns a parsed server
 * response into stored attachments. handleResponse fetches its services from Koin each time it
 * needs one. If the session is hidden it drops the upload. Otherwise it parses a file attachment
 * and, on success, merges fields from the placeholder stored under the negated session id, saves
 * the attachment and any preview, and updates the uploading record. It then marks the attachment
 * read and reports to the listener, while failures go to onError.
 */
package app.upload;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;

import app.chain.api.AttachmentListener;
import app.chain.api.ChainStore;
import app.chain.file.FileAttachment;
import app.filecache.store.FileStore;
import app.message.data.MessageStore;
import app.settings2.AppSettings;

import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.UploadingAttachment;
import org.json.JSONObject;

import kotlin.jvm.internal.Reflection;

public final class UploadTask implements KoinComponent {

    /**
     * The constructor does not set this. It is read only for secret uploads, where it is stored as
     * the encrypted file size, so without an assignment 0 is stored.
     */
    public long fileSize;
    public final long sessionId;
    public final UploadOptions options;
    /**
     * May be null; each callback below checks it first.
     */
    public final AttachmentListener listener;

    public UploadTask(long sessionId, UploadOptions mOptions, AttachmentListener listener) {
        this.sessionId = sessionId;
        this.options = mOptions;
        this.listener = listener;
    }

    public
    static
    void handleResponse(UploadTask task, Uri uri, JSONObject jObject, FileAttachment file) {

        // если загрузка уже не актуальна, запись удаляется
        // и дальше не обрабатывается
        ChainStore chainStore = (ChainStore) KoinJavaComponent.getKoin()
                .get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null);
        // For a hidden session the code deletes both the uploading record and the placeholder
        // whose id is the negated session id, so session 17 removes attachment -17. The listener
        // is not called.
        if (chainStore.isHidden(task.sessionId)) {
            KoinHolder.getUploadingAttachmentRepository(task).removeUploadingAttachment(task.sessionId);
            ((DatabaseService) KoinJavaComponent.getKoin()
                    .get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .removeAttachmentByAttachmentId(-1 * task.sessionId);
            return;
        }


        // Создадим запись аттачмента.
        long userId = ((AppSettings) KoinJavaComponent.getKoin()
                .get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getUserId();
        // Parsed with message id 0 and the session id. A resulting id of 0 is treated below as a
        // failed creation.
        Attachment atta = KoinHolder
                .getJsonParser(task)
                .parseFileAttachment(
                        jObject,
                        task.options.chatId,
                        0,
                        userId,
                        task.sessionId
                )
                ;

        // нулевой id - аттачмент не создан
        if (atta.getId() == 0) {
            // ошибку прокастуем
            JSONObject jErr = jObject.optJSONObject("error");
            // With an error object, the message is the code, a dot and the description, so code 5
            // with "Too big" gives "5. Too big". Without one, the exception message is empty.
            if (jErr != null) {
                int code = KoinHolder.getJsonParser(task).getErrorCode(jErr);
                String descr = KoinHolder.getJsonParser(task).getErrorDescription(jErr);
                if (task.listener != null) {
                    task.listener.onError(uri, new RuntimeException(code + ". " + descr));
                }
            } else {
                if (task.listener != null) {
                    task.listener.onError(uri, new RuntimeException(""));
                }
            }
        } else {
            atta.setIsSecret(task.options.secret);

            // данные уже созданы. произведем
            // поиск и подмену.
            final Attachment original = ((DatabaseService) KoinJavaComponent.getKoin()
                    .get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .findAttachmentById(-task.sessionId);


            // The placeholder provides the device uri, local id, message id, timestamp and hash.
            // Its message id and timestamp are then used when parsing the preview; when there is
            // no placeholder, the parsed values stay.
            if (original != null) {
                atta.setDeviceFileUri(original.getDeviceFileUri());
                atta.setLocalId(original.getLocalId());
                atta.setMessageId(original.getMessageId());
                atta.setTimestamp(original.getTimestamp());
                atta.setPlainFileHash(original.getPlainFileHash());
            }

            ((DatabaseService) KoinJavaComponent.getKoin()
                    .get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .insertOrReplaceAttachments(atta)
            ;

            // A null result means there is no preview, and the uploading record then gets preview
            // id -1.
            Attachment preview = KoinHolder
                    .getJsonParser(task)
                    .parseAttachment(
                            jObject,
                            task.options.chatId,
                            atta.getMessageId(),
                            userId,
                            atta.getTimestamp()
                    );

            // секрет?
            if (preview != null) preview.setIsSecret(task.options.secret);

            if (preview != null) ((DatabaseService) KoinJavaComponent.getKoin()
                    .get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                    .insertOrReplaceAttachments(preview)
            ;

            // Uses fileSize as set on the task, not a value from the response.
            if (task.options.secret) {
                // да. Сообщение это секретное. Запишем его
                ((AppSettings) KoinJavaComponent.getKoin()
                        .get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null))
                        .setEncryptedFileSize(atta.getId(), task.fileSize);
            }

            // Теперь важная часть. Аттачмент локальный
            // отмечается как загруженный.
            UploadingAttachment UA = KoinHolder.getUploadingAttachmentRepository(task).getUploadingAttachment(task.sessionId);

            // проверка на корректность
            if (UA == null) {
                // At this point the attachment and preview are already saved, but the listener
                // gets an error and nothing is marked read.
                if (task.listener != null) {
                    task.listener.onError(uri, new RuntimeException("UA not prepared for session " + task.sessionId));
                }
            } else {
                // The loading flag and progress are reset before the record is written back at the
                // end of this branch.
                UA.setLoading(false);
                UA.setProgress(0);
                // The origin source overrides the device uri taken from the placeholder. A null
                // origin also sets the hash to null instead of computing one.
                atta.setDeviceFileUri(UA.getOriginSource());
                atta.setPlainFileHash(
                        UA.getOriginSource() == null ? null :
                                ((FileStore) KoinJavaComponent.getKoin()
                                        .get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null))
                                        .getFileHash(
                                                Uri.parse(UA.getOriginSource())
                                        ));

                ((DatabaseService) KoinJavaComponent.getKoin()
                        .get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                        .insertOrReplaceAttachments(atta);

                // These values are copied only after atta is saved with its final uri and hash;
                // then the uploading record is stored again.
                UA.setServerSource(atta.getSource());
                UA.setAttachmentId(atta.getId());
                UA.setPreviewId(preview == null ? -1 : preview.getId());
                UA.setName(atta.getName());
                KoinHolder.getUploadingAttachmentRepository(task).insertUploadingAttachments(UA);

                ((MessageStore) KoinJavaComponent.getKoin()
                        .get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null))
                        .markRead(atta.getId());

                // Only a positive preview id held on atta is marked read. This reads atta's own
                // field, not preview.getId().
                if (atta.getPreviewId() != null && atta.getPreviewId() > 0) {
                    ((MessageStore) KoinJavaComponent.getKoin()
                            .get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null))
                            .markRead(atta.getPreviewId());


                }

                // Если загрузка стала не нужна - прерываем поток.
                if (((ChainStore) KoinJavaComponent.getKoin()
                        .get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null))
                        .isHidden(task.sessionId)) {
                    // If the session became hidden during this work, the calling thread is
                    // interrupted instead of calling onComplete, even though all the records above
                    // are already written.
                    Thread.currentThread().interrupt();
                } else {
                    // успешный ответ передаем слушателю
                    if (task.listener != null) {
                        task.listener.onComplete(uri, atta);
                    }
                }
            }
        }
    }

    /**
     * Returns the global Koin instance, the same one that handleResponse queries directly.
     */
    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

}
