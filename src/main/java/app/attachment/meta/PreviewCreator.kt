/*
 * Builds downscaled preview images for picked media and wraps them as attachments.
 * resolveMediaPreview classifies a URI through FileStore and opens it either as a plain file or
 * through the content resolver. For an image it decodes the stream; for a video it grabs a frame
 * with MediaMetadataRetriever. Either bitmap then goes to createPreview, which shrinks it to at
 * most 1280 px per side and writes it as a compressed file in FileStore's image area. FileStore
 * and IContextHolder are fetched from the Koin container on each use, and errors end in null
 * rather than an exception.
 */
package app.attachment.meta

import android.graphics.Bitmap
import org.koin.java.KoinJavaComponent
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.chain.file.FileAttachment
import app.context.IContextHolder
import app.core.types.AttachmentType
import app.filecache.store.FileStore

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import kotlin.math.max

class PreviewCreator : org.koin.core.KoinComponent {

    /**
     * Result of createPreview: the written preview file and the bitmap compressed into it, whose
     * width and height are the preview's dimensions.
     */
    data class PreviewContent(val previewFile: File, val resized: Bitmap)


    companion object {
        /**
         * Used for any MIME type without an explicit mapping in createPreview, including null,
         * which the video path always passes.
         */
        private val DEFAULT_FORMAT: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    }



    /**
     * Returns null when the bitmap is null or the file can't be written; otherwise the file holds
     * the bitmap, downscaled if needed, compressed at quality 70.
     */
    fun createPreview(fullBitmap: Bitmap?, fullFileName: String, mimeType: String?): PreviewContent? {
        if (fullBitmap == null) return null
        // A random UUID prefix keeps previews of files with the same name apart; the rest of the
        // name is FileStore's safe form of the original name.
        val filename = UUID.randomUUID().toString()
        val previewFile = (getKoin().get(FileStore::class, null, null) as FileStore).getLocalFile(AttachmentType.Image, filename + (getKoin().get(FileStore::class, null, null) as FileStore).toSafeFileName(fullFileName))
        System.out.println("Preview creator prepared file ${previewFile} ${previewFile.length()}")
        var resizedBitmap: Bitmap = fullBitmap
        val w = resizedBitmap.width
        val h = resizedBitmap.height
        // Only bitmaps above 1280 px on either side are scaled; a 1280 x 1280 bitmap is kept and
        // the original object is reused as the preview.
        if (w > 1280 || h > 1280) {
            // Scale so that the longer side becomes 1280 px
            val coef = max(resizedBitmap.width, resizedBitmap.height) / 1280f
            // For 4000 x 3000, coef = 4000 / 1280 = 3.125, giving 1280 x 960; both sides share the
            // divisor, so the aspect ratio is kept.
            val scaledWidth = resizedBitmap.width / coef
            val scaledHeight = resizedBitmap.height / coef
            val m = Matrix()
            // CENTER maps the source onto the target with one uniform scale, here exactly 1/coef
            // because both rects have the same ratio.
            m.setRectToRect(RectF(0f, 0f, resizedBitmap.width.toFloat(), resizedBitmap.height.toFloat()),
                    RectF(0f, 0f, scaledWidth, scaledHeight),
                    Matrix.ScaleToFit.CENTER)
            // createBitmap applies the matrix with filtering on and returns a new bitmap of the
            // scaled size; fullBitmap itself is left as it was.
            resizedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.width, resizedBitmap.height, m, true)
        }
        try {
            // use closes the stream even when compress throws.
            FileOutputStream(previewFile).use { out ->
                val format = when (mimeType) {
                    "image/webp" -> Bitmap.CompressFormat.WEBP
                    "image/png", "image/gif", "image/x-icon", "image/vnd.microsoft.icon", "image/svg+xml" -> Bitmap.CompressFormat.PNG
                    else -> DEFAULT_FORMAT
                }
                resizedBitmap.compress(format, 70, out)
            }
        } catch (e: IOException) {
            // A write failure is only logged; the caller gets null and builds no attachment.
            e.printStackTrace()
            return null
        }
        return PreviewContent(previewFile, resizedBitmap)
    }

    /**
     * Returns an ImageAttachment or VideoAttachment for image and video URIs, and null for any
     * other type, for unreadable or empty input, or on any error.
     */
    fun resolveMediaPreview(fullFile: Uri): FileAttachment? {
        // getUriPath's result is held as mime: it picks the attachment type here and, for images,
        // the compression format in createPreview.
        val mime = (getKoin().get(FileStore::class, null, null) as FileStore).getUriPath(fullFile)
        val msgType = (getKoin().get(FileStore::class, null, null) as FileStore).findAttachment(mime)

        if (msgType == AttachmentType.Image || msgType == AttachmentType.Video) {
            try {
                // Files inside the app's files dir are read directly, everything else through the content resolver
                val fileStream = if (fullFile.path?.startsWith((getKoin().get(IContextHolder::class, null, null) as IContextHolder).context.getFilesDir().getPath()) == true) {
                    // Files read directly supply their real name and byte length.
                    File(fullFile.path).let { Triple(FileInputStream(it), it.name, it.length()) }
                } else {
                    // For other URIs, openInputStream may return null and the name slot holds
                    // getUriExtension's result; a null in either, or a size of 0, ends in null
                    // below.
                    Triple((getKoin().get(IContextHolder::class, null, null) as IContextHolder).context.getContentResolver().openInputStream(fullFile),
                            (getKoin().get(FileStore::class, null, null) as FileStore).getUriExtension(fullFile),
                            (getKoin().get(FileStore::class, null, null) as FileStore).getFileSize(fullFile))
                }

                val (stream, fileName, fsize) = fileStream

                // use accepts the nullable stream and closes it, if open, on every exit, including
                // the early return of the attachment.
                stream.use {
                if (stream != null && fileName != null && fsize != 0L) {
                    val attachment = when (msgType) {
                        AttachmentType.Image -> {
                            // decodeStream returns null for data it can't decode, and
                            // createPreview then returns null too.
                            val fullBitmap = BitmapFactory.decodeStream(stream)
                            val previewValues = createPreview(fullBitmap, fileName, mime)
                            previewValues?.let { ImageAttachment(it.previewFile, it.resized.width, it.resized.height) }
                        }
                        AttachmentType.Video -> {
                            if (fsize != 0L) {
                                // The retriever reads the video straight from the URI; the opened
                                // stream only served the checks above.
                                val mediaMetadataRetriever = MediaMetadataRetriever()
                                try {
                                mediaMetadataRetriever.setDataSource((getKoin().get(IContextHolder::class, null, null) as IContextHolder).context, fullFile)
                                // With no time given, the retriever picks the frame itself; a null
                                // frame yields no preview.
                                val fullBitmap = mediaMetadataRetriever.getFrameAtTime()
                                // A null mimeType makes every video preview a JPEG.
                                val previewValues = createPreview(fullBitmap, fileName, null)
                                previewValues?.let {
                                    // The duration is the retriever's text value in milliseconds
                                    // parsed as Long, or -1 when missing or not a number.
                                    val videoDuration = mediaMetadataRetriever
                                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: -1
                                    VideoAttachment(it.previewFile, it.resized.width, it.resized.height, videoDuration)
                                }
                                } finally {
                                    // Frees the retriever whether frame extraction succeeded or
                                    // threw.
                                    mediaMetadataRetriever.release()
                                }

                            } else null

                        }
                        else -> null
                    }
                    return attachment
                }
                }
            } catch (e: Throwable) {
                // Any failure while reading the media yields no preview
            }
        }
        return null
    }

    /**
     * Each getKoin().get call in this class resolves through the container held by
     * KoinJavaComponent.
     */
    override fun getKoin(): org.koin.core.Koin {
        return KoinJavaComponent.getKoin()
    }
}
