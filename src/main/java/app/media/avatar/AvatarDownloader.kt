/*
 * Downloads the current user's avatar picture into the image attachment file "avatar.jpg" as a
 * Runnable task. The contact found by the current user id supplies the picture source, which
 * AvatarUrlBuilder turns into a URL. That URL is fetched with user-id and token headers. An HTTP
 * 200 body is copied in 32 KiB chunks through the content resolver. Errors are printed, and the
 * task with taskId is always cancelled in TaskService at the end.
 */
package app.media.avatar

import app.cache.translit.AvatarUrlBuilder
import org.koin.java.KoinJavaComponent

import app.context.ContextProvider
import app.core.types.AttachmentType
import app.filecache.store.FileStore
import app.message.data.MessageStore
import app.network.task2.TaskService
import org.talnefen.messenger.database.database.DatabaseService
import java.io.BufferedInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class AvatarDownloader(val taskId : Int) : Runnable {

    override fun run() {
        try {
            try {
                // Without a contact for the current user nothing is downloaded, but the outer
                // finally still cancels the task.
                val chat = KoinJavaComponent.getKoin().get<DatabaseService>().findContactById(KoinJavaComponent.getKoin().get<MessageStore>().currentUserId)
                        ?: return

                val avatarUri = KoinJavaComponent.getKoin().get<FileStore>().getAttachmentUri(AttachmentType.Image, "avatar.jpg")

                // Turns the percent-encoded colon "%3A" back into ":" before building the URL.
                val picSrc = chat.pictureSrc.replace("%3A", ":")

                val url = AvatarUrlBuilder.instance.avatarUrl(picSrc)

                val connection = URL(url).openConnection() as HttpURLConnection

                connection.setRequestProperty("Connection", "Keep-Alive")
                connection.connectTimeout = 30000
                connection.readTimeout = 30000
                // Redirects are not followed, so a 3xx reply is not HTTP_OK and no file is
                // written.
                connection.instanceFollowRedirects = false
                connection.setRequestProperty("Connection", "close")

                val uid = KoinJavaComponent.getKoin().get<MessageStore>().currentUserId
                val token = KoinJavaComponent.getKoin().get<MessageStore>().token

                // The server gets the current user id and token as plain request headers.
                connection.setRequestProperty("user-id", uid.toString())
                connection.setRequestProperty("token", token)

                try {
                connection.connect()

                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val input = BufferedInputStream(connection.inputStream)

                    val outFile = KoinJavaComponent.getKoin().get<ContextProvider>().context.contentResolver.openOutputStream(avatarUri)

                    val data = ByteArray(1024 * 32)

                    // If the content resolver gives no stream, the input is closed and run
                    // returns; the finally blocks still disconnect and cancel the task.
                    val view = outFile ?: run { input.close(); return }

                    try {
                        var bytesRead = input.read(data)

                        while (bytesRead != -1) {
                            view.write(data, 0, bytesRead)
                            bytesRead = input.read(data)
                        }
                    } finally {
                        input.close()
                        view.close()
                    }


                    connection.disconnect()

                    try {
                        input.close()
                        view.close()
                    } catch (exception: IOException) {
                        exception.printStackTrace()
                    }

                }
                } finally {
                    connection.disconnect()
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        } finally {
            // Runs on every exit path, including the early returns and caught exceptions.
            KoinJavaComponent.getKoin().get<TaskService>().cancelTask(true, taskId)
        }
    }
}
