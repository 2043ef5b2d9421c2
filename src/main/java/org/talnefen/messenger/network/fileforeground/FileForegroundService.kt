/*
 * Runs attachment downloads and uploads as queued background work while a foreground notification
 * is shown. enqueueDownload updates the shared loadingIds and interruptedIds sets, packs the
 * download parameters into intent extras and enqueues them under job id 4000. onStartCommand posts
 * the notification under id 4000 and starts a ServiceStartTask thread with the intent. On Android
 * O and later, onHandleWork passes the intent to handleIntent. handleIntent reads the extras for
 * its action and, when TokenRefresher.shouldUpload says so, routes through refreshToken with retry
 * tasks. Otherwise it posts a task to TaskQueue under a key from TaskService.computeKey.
 */
package org.talnefen.messenger.network.fileforeground

import android.content.Context
import org.koin.java.KoinJavaComponent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import app.attachment.download.AttachmentDownloader
import app.attachment.download.AttachmentDownloader.interruptedIds
import app.attachment.download.AttachmentDownloader.loadingIds
import app.attachment.download.DownloadEnqueueAction
import app.attachment.download.DownloadFailureListener
import app.attachment.download.DownloadRepeatRetryTask
import app.attachment.download.DownloadRetryTask
import app.attachment.download.FileUploadManager
import app.attachment.download.RepeatedUploadRetryTask
import app.attachment.download.ServiceStartTask
import app.attachment.download.UploadProgressListener
import app.attachment.download.UploadResumeTask
import app.attachment.download.UploadRetryTask
import app.attachment.download.NotificationChannelSetup
import app.upload.UploadOptions
import app.chain.file.FileAttachment
import app.chain.file.FileMeta
import app.auth.session.TokenRefresher.INSTANCE as TokenRefresher
import app.task.queue.TaskQueue
import app.network.task2.TaskService
import app.filecache.store.FileStore
import app.theme.api.ResourceService
import app.context.ContextProvider

import org.talnefen.messenger.R
import org.talnefen.messenger.database.database.Attachment
import org.koin.core.Koin
import org.koin.core.KoinComponent
import org.koin.core.get

class FileForegroundService: JobIntentService(), KoinComponent {
    companion object : KoinComponent {
        /**
         * url and fileName must be non-null here, because handleIntent reads them back with !!.
         * outFile may be null and is passed on as is.
         */
        fun enqueueDownload(
            context: Context,
            attachment: Attachment,
            isCrypt: Boolean,
            fileSize: Long,
            url: String,
            fileName: String,
            outFile: Uri?
        ) {
            val attachId = attachment.id

            // помечаем вложение как загружаемое
            AttachmentDownloader.companion.run {
                // Afterwards the id appears in loadingIds once, even if a previous call already
                // added it, and is absent from interruptedIds, whatever state an earlier attempt
                // left.
                if (!loadingIds.contains(attachId)) {
                    loadingIds.add(attachId)
                }
                interruptedIds.remove(attachId)
            }

            // The action string and every extra key must match the ones read in the
            // DOWNLOAD_ATTACH branch of handleIntent, or the values arrive as defaults or fail the
            // !! reads.
            val intent = Intent(context, FileForegroundService::class.java).apply {
                action = "org.talnefen.messenger.DOWNLOAD_ATTACH"
                putExtra("ticketId", attachment.ticketId)
                putExtra("attachId", attachId)
                putExtra("fileSize", fileSize)
                putExtra("isCrypt", isCrypt)
                putExtra("url", url)
                putExtra("fileName", fileName)
                putExtra("outFile", outFile)
            }


            // 4000 is the JobIntentService job id. JobIntentService expects all work for one
            // service class to use the same job id. The same number is reused as the
            // startForeground notification id.
            enqueueWork(
                context,
                FileForegroundService::class.java,
                4000,
                intent
            )
        }
    }

    fun log(str: String) = println(
            "FileForeground :: ${str}"
    )

    /**
     * A null action returns without doing anything. Any action other than the two handled here
     * throws RuntimeException.
     */
    fun handleIntent(intent: Intent) {
        println("MESSENDER work")
        val action = intent.action ?: return
        when (action) {
            "org.talnefen.messenger.DOWNLOAD_ATTACH" -> {
                Log.d("FileForeground","download")
                // Missing numeric extras read as 0, so a download without ticketId computes its
                // key with ticketId 0.
                val ticketId = intent.getLongExtra("ticketId", 0)
                val attachId = intent.getLongExtra("attachId", 0)
                val fileSize = intent.getLongExtra("fileSize", 0)
                val url = intent.getStringExtra("url")!!
                val fileName = intent.getStringExtra("fileName")!!
                val outFile = intent.getParcelableExtra("outFile") as Uri?
                val isCrypt = intent.getBooleanExtra("isCrypt", false)
                val downloader = AttachmentDownloader()
                
                // This key is handed unchanged to every task and to the queue, so the tasks for
                // one attachment share one key.
                val key = get<TaskService>().computeKey(ticketId, attachId)
                // Для больших файлов сначала обновляем токен
                if (TokenRefresher.shouldUpload(fileSize)) {
                    // Three objects built from the same arguments go to refreshToken: a retry
                    // task, a failure listener holding only ticketId and attachId, and a repeat
                    // retry task. Which of them runs is decided inside TokenRefresher.
                    TokenRefresher.refreshToken(
                        DownloadRetryTask(key, attachId, fileName, url, downloader, ticketId, fileSize, outFile, isCrypt),
                        DownloadFailureListener(
                            ticketId,
                            attachId
                        ),
                        DownloadRepeatRetryTask(key, attachId, fileName, url, downloader, ticketId, fileSize, outFile, isCrypt)
                    )
                } else {
                    println("FileForeground_DOWNLOAD For $key has $attachId  --  $fileName   ( $url )")
                    // Downloads that skip the token refresh go to the front of the queue, together
                    // with their key and attachId.
                    get<TaskQueue>().postAtFront(
                        DownloadEnqueueAction(
                            downloader,
                            ticketId,
                            attachId,
                            fileSize,
                            url,
                            fileName,
                            outFile,
                            isCrypt,
                            key
                        ) as () -> Unit, key, attachId
                    )
                }
            }
            "org.talnefen.messenger.UPLOAD_ATTACH" -> {
                Log.d("FileForeground","upload")
                // None of these upload extras are written by the code shown. A caller must supply
                // file, options and fileMeta, or the !! reads throw. preview may be absent.
                val file = intent.getParcelableExtra<Uri>("file")!!
                val session = intent.getLongExtra("session", 0)
                val options = intent.getParcelableExtra<UploadOptions>("options")!!
                val preview = intent.getParcelableExtra("preview") as FileAttachment?
                val fileMeta = intent.getParcelableExtra<FileMeta>("fileMeta")!!

                println("MESSENDER FileForSer wrap")
                val manager = FileUploadManager()
                // The key uses the size from fileMeta, while the threshold check below uses the
                // size read from FileStore.
                val key = get<TaskService>().computeKey(session, options.chatId, fileMeta.size)
                // Для больших файлов сначала обновляем токен
                val fileSize = try { get<FileStore>().getFileSize(file) } catch (ex: Exception) { 0L }
                // If FileStore.getFileSize throws, fileSize is 0L, so shouldUpload decides as if
                // the file were empty.
                if (TokenRefresher.shouldUpload(fileSize)) {
                    TokenRefresher.refreshToken(
                        UploadRetryTask(key, file, session, options, manager, preview, fileMeta),
                        UploadProgressListener(
                            options,
                            file,
                            session
                        ),
                        RepeatedUploadRetryTask(key, file, session, options, manager, preview, fileMeta)
                    )
                } else {
                    // Unlike downloads, uploads are posted through postDelayed, keyed with session
                    // instead of an attachment id.
                    get<TaskQueue>().postDelayed(
                        UploadResumeTask(
                            manager,
                            file,
                            session,
                            options,
                            preview,
                            fileMeta, key
                        ) as () -> Unit, key, session
                    )
                }
            }
            else -> throw RuntimeException("Unrecognized action")
        }
    }

    override fun getKoin(): Koin = KoinJavaComponent.getKoin()

    override fun onCreate() {
        // Referencing the NotificationChannelSetup object initialises it when the service is first
        // created, before onStartCommand builds a notification.
        super.onCreate()

        log("FOREGROUND_SERVICE : start 4000")
        NotificationChannelSetup // the notification channel the service's notification is posted on
    }

    /**
     * On API levels below O this method reads the action but never calls handleIntent. There,
     * intents reach the service only through onStartCommand, which gives them to ServiceStartTask.
     */
    override fun onHandleWork(intent: Intent) {
        log("onHandleWork :: ${intent.action!!}")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            log("onHandleWork post oreo:: ${intent.action!!}")
            handleIntent(intent)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        log("onStartCommand :: ${intent?.action ?: "Unknown action"}")
        // The delegate is lazy, so ResourceService is resolved on the first getString call below.
        val resourceService: ResourceService by getKoin().inject()

        var title = resourceService.getString("fileProcess")
        // Android O and later require a channel id for the notification, so the builder gets one.
        // Older versions use the channel-less constructor.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(get<ContextProvider>().context, "org.talnefen.messenger.work_channel_1")
                .setChannelId("org.talnefen.messenger.work_channel_1")
        } else {
            NotificationCompat.Builder(get<ContextProvider>().context)
        }

        // setOnlyAlertOnce keeps reposts under the same id from alerting again. The notification
        // is a group summary with an empty body and an inbox style.
        val notification = builder.setSmallIcon(R.drawable.ic_push_transparent).setContentTitle(title).setContentText("")
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setGroup("org.talnefen.messenger.notify.FILES")
            .setStyle(NotificationCompat.InboxStyle())
            .setGroupSummary(true)
            .build()

        // Every start command reposts the notification under id 4000, replacing the previous one
        // rather than adding another.
        startForeground(4000, notification)
        intent?.let {
            log("workInThread :: ${it.action!!}")
            // Each non-null intent gets its own new thread, so several start commands can run
            // their tasks at the same time.
            Thread(ServiceStartTask(this, it)).start()
        }

        return super.onStartCommand(intent, flags, startId)
    }
}
