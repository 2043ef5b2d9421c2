/*
 * Runs attachment and avatar uploads over a WebSocket URL and tracks them in two shared static
 * lists: uploadQueue holds UploadRequest entries matched by sessionId, and activeUploads holds ids
 * that startUpload checks both before and after an upload begins. startUpload builds an UploadTask
 * with an UploadCallbackImpl, calls FileUploader.uploadFile, and stores the returned OkHttp call
 * on the matching queue entries so that it can be cancelled later. UploadTracker.finishUpload is
 * the shared end point: it removes the queue entry, closes the TaskService task and resets the
 * stored uploading record. The loops over uploadQueue here lock on Companion, the same monitor
 * that finishUpload holds.
 */
package app.attachment.download;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;

import app.di.KoinHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.chain.api.AttachmentListener;
import app.throttle.ThrottledDispatcher;
import app.throttle.UriDispatcher;
import app.upload.UploadOptions;
import app.upload.UploadRequest;
import app.upload.UploadResultHandler;
import app.upload.UploadTask;
import app.chain.file.FileAttachment;
import app.chain.file.FileMeta;
import app.chain.file.FileUploader;
import app.network.task2.TaskService;
import app.net.config.AppEndpoints;
import app.filecache.store.FileStore;
import app.transfer.event.FileUploadStartEvent;

public final class FileUploadManager implements org.koin.core.KoinComponent {
    /**
     * The single UploadTracker instance; its monitor guards the scans and removals of uploadQueue.
     */
    public static final UploadTracker Companion = new UploadTracker(null);
    /**
     * Receives the progress updates that UploadCallbackImpl.onProgress forwards.
     */
    public static final UriDispatcher defaultPriority = UriDispatcher.INSTANCE;
    /**
     * Each single call on a synchronized list is atomic, but a loop of size() followed by get(i)
     * is not, so the uploadQueue loops also lock on Companion.
     */
    public static final List<UploadRequest> uploadQueue = Collections.synchronizedList(new ArrayList<>());
    /**
     * An id found here makes startUpload skip or cancel that upload and makes onComplete return
     * early.
     */
    public static final List<UploadTracker.ActiveUpload> activeUploads = Collections.synchronizedList(new ArrayList<>());

    /**
     * Shared helper reached through Companion; besides the lookups, it resolves TaskService and
     * the uploading-attachment repository through Koin.
     */
    public static final class UploadTracker implements org.koin.core.KoinComponent {
        /**
         * The marker parameter only distinguishes this constructor; Companion passes null.
         */
        public UploadTracker(DefaultConstructorMarker marker) {
        }

        /**
         * Linear scan of activeUploads by id. size holds the last index, so an empty list gives -1
         * and returns false without entering the loop. Example: ids [5, 9] and uploadId 9 return
         * true at i = 1.
         */
        public final boolean isUploading(long uploadId) {
            int size = FileUploadManager.activeUploads.size() - 1;
            if (size >= 0) {
                int i = 0;
                while (true) {
                    if (FileUploadManager.activeUploads.get(i).uploadId == uploadId) {
                        return true;
                    } else if (i == size) {
                        return false;
                    } else {
                        i++;
                    }
                }
            }
            return false;
        }

        /**
         * Removes the first queued request with this sessionId, cancelling its job only when
         * disconnect is true. Then it closes the task: cancelTask on success, handleError with
         * -7001 otherwise. Last, it resets the stored uploading record if one exists. Uploads
         * finishing at once take turns, so none removes a request while another scans the queue.
         */
        public final synchronized void finishUpload(long uploadId, boolean success, boolean disconnect, int taskId) {
            log("complete " + uploadId + "  (" + success + ")  --->  " + FileUploadManager.uploadQueue);
            int size = FileUploadManager.uploadQueue.size() - 1;
            if (size >= 0) {
                int index = 0;
                while (true) {
                    if (FileUploadManager.uploadQueue.get(index).sessionId == uploadId) {
                        log("complete " + FileUploadManager.uploadQueue.get(index) + " --- " + uploadId + " --- " + success);
                        if (FileUploadManager.uploadQueue.get(index).job != null) {
                            log("complete NOT-NULL" + FileUploadManager.uploadQueue.get(index));
                            // Without disconnect the running call is left alone and only the queue
                            // entry is removed.
                            if (disconnect) {
                                okhttp3.Call job = FileUploadManager.uploadQueue.get(index).job;
                                if (job != null) {
                                    job.cancel();
                                }
                            }
                        }
                        // Any exception from remove is swallowed; either way the scan ends and the
                        // task is still closed below.
                        try {
                            FileUploadManager.uploadQueue.remove(index);
                            break;
                        } catch (Exception e) {
                            break;
                        }
                    } else if (index == size) {
                        break;
                    } else {
                        index++;
                    }
                }
            }
            // TaskService is closed even when no queue entry matched, so a finish for an unknown
            // id still ends its task.
            if (success) {
                ((TaskService) getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).cancelTask(true, taskId);
            } else {
                ((TaskService) getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).handleError(true, taskId, -7001);
            }
            // The stored record uses the same uploadId as its key; loading false and progress 0
            // are written back through insertUploadingAttachments.
            UploadingAttachment attach = KoinHolder.getUploadingAttachmentRepository(this).getUploadingAttachment(uploadId);
            if (attach != null) {
                attach.setLoading(false);
                attach.setProgress(0);
                KoinHolder.getUploadingAttachmentRepository(this).insertUploadingAttachments(attach);
            }
        }

        /**
         * All tracker output goes to standard output with a fixed prefix.
         */
        public final void log(String msg) {
            System.out.println((Object) ("FileForegroundUpload :: " + msg));
        }

        @Override
        public org.koin.core.Koin getKoin() {
            // Uses the global Koin instance from KoinJavaComponent, so the tracker and the manager
            // resolve services from the same container.
            return KoinJavaComponent.getKoin();
        }

        /**
         * Entry of activeUploads; its mutable uploadId is compared with the attachment id that
         * startUpload receives.
         */
        public static final class ActiveUpload {
            public long uploadId;

            public ActiveUpload(long uploadId) {
                this.uploadId = uploadId;
            }
        }
    }

    /**
     * $this supplies the Koin container. Nothing is returned: the outcome reaches callers through
     * the callback, TaskService and EventBus. Example: attachId 42 already in activeUploads means
     * the task is cancelled and nothing is sent.
     */
    public static final void startUpload(FileUploadManager $this, Uri fileUri, long attachId, UploadOptions uploadParams, FileAttachment uploadInput, FileMeta attachmentMeta, int taskId) {
        okhttp3.Call job;
        boolean listed = false;
        // First pass: an attachment already listed in activeUploads is not started, and its task
        // is closed as cancelled rather than failed.
        int size = activeUploads.size() - 1;
        if (size >= 0) {
            int index = 0;
            while (true) {
                if (activeUploads.get(index).uploadId == attachId) {
                    listed = true;
                    break;
                } else if (index == size) {
                    break;
                } else {
                    index++;
                }
            }
        }
        if (listed) {
            ((TaskService) $this.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).cancelTask(true, taskId);
            return;
        }
        // progress of this upload starts again from zero
        ThrottledDispatcher.lastStates.put(attachId, 0);
        // Listeners learn of the start before any socket work begins, keyed by chat id and
        // attachment id.
        org.greenrobot.eventbus.EventBus.getDefault().post(new FileUploadStartEvent(fileUri, uploadParams.chatId, attachId));
        // The callback carries attachId as its uploadId, so later onProgress, onComplete and
        // onError calls use the same id that the queue lookups compare with sessionId.
        UploadCallbackImpl callback = new UploadCallbackImpl(attachId, uploadParams, taskId, fileUri, $this);
        UploadTask task = new UploadTask(attachId, uploadParams, callback);
        // These checks run after the start event is posted, so a null file or meta throws after
        // listeners have already seen the start.
        Intrinsics.checkNotNullParameter(fileUri, "file");
        Intrinsics.checkNotNullParameter(attachmentMeta, "meta");
        UploadOptions options = task.options;
        String host = ((AppEndpoints) task.getKoin().get(Reflection.getOrCreateKotlinClass(AppEndpoints.class), null, null)).getBackendHost();
        String url = options.avatar ? "wss://" + host + "/api/v1/user/upload_avatar" : "wss://" + host + "/api/v1/message/upload_attachment";
        try {
            String path = ((FileStore) task.getKoin().get(Reflection.getOrCreateKotlinClass(FileStore.class), null, null)).getUriPath(fileUri);
            FileUploader uploader = new FileUploader();
            // The meta size is stored on the task as well as being passed to uploadFile.
            long fileSize = task.fileSize = attachmentMeta.size;
            String fileName = attachmentMeta.fileName;
            long sessionId = task.sessionId;
            UploadOptions uploadOptions = task.options;
            // uploadFile gets task.sessionId, not attachId; the returned call is what the queue
            // keeps so the upload can be cancelled.
            job = uploader.uploadFile(url, fileUri, uploadInput, sessionId, attachmentMeta, path, uploadOptions.avatar, uploadOptions.secret, task.listener, uploadOptions.chatId, fileName, fileSize, new UploadResultHandler(task, fileUri, uploadInput));
        } catch (Throwable error) {
            System.out.println((Object) ("FileForeground global error: " + error.getMessage()));
            AttachmentListener attachmentListener = task.listener;
            if (attachmentListener != null) {
                attachmentListener.onError(fileUri, error);
            }
            job = null;
        }
        if (job != null) {
            // Every queue entry whose sessionId equals attachId receives the call, while
            // finishUpload removes only the first one.
            synchronized (Companion) {
                int queueSize = uploadQueue.size() - 1;
                if (queueSize >= 0) {
                    int index = 0;
                    while (true) {
                        if (uploadQueue.get(index).sessionId == attachId) {
                            uploadQueue.get(index).job = job;
                        }
                        if (index == queueSize) {
                            break;
                        }
                        index++;
                    }
                }
            }
            // Second check of activeUploads once the call exists: if the id was added while the
            // upload was being set up, the new call is cancelled and the current thread's
            // interrupt flag is set.
            boolean stopped = false;
            int activeIndex = activeUploads.size() - 1;
            if (activeIndex >= 0) {
                int i = 0;
                while (true) {
                    if (activeUploads.get(i).uploadId == attachId) {
                        stopped = true;
                        break;
                    } else if (i == activeIndex) {
                        break;
                    } else {
                        i++;
                    }
                }
            }
            if (stopped) {
                Thread.currentThread().interrupt();
                job.cancel();
                return;
            }
            return;
        }
        // Reached when uploadFile returned null or threw. In the throwing case, onError has
        // already run finishUpload with failure before this call.
        Companion.finishUpload(attachId, false, false, taskId);
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
