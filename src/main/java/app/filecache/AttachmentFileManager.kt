/*
 * Manages attachment files in the app's private files directory. It builds one directory per
 * attachment type under filesDir, with an optional subdirectory per ticket or attachment id,
 * cleans each name with getHashedName, keeps it inside its directory with resolveInDir, and
 * exposes files as FileProvider content URIs. All stream I/O goes through the ContentResolver of
 * the context held in Koin. Readiness is decided by loading the attachment row and running one of
 * two AttachmentCheck strategies, chosen by whether its device URI belongs to this app's provider.
 * Most I/O failures are printed and become 0, null or false instead of being thrown.
 */
package app.filecache

import android.content.ComponentName
import org.koin.java.KoinJavaComponent
import android.content.ContentResolver
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import app.analytics.Tracker
import app.context.IContextHolder
import app.core.filter.cyrillicLowerRange
import app.core.filter.cyrillicUpperRange
import app.core.filter.latinLowerRange
import app.core.filter.latinUpperRange
import app.core.types.AttachmentType
import app.data.repository.MetaRepository
import app.filecache.check.AttachmentCheck
import app.filecache.check.ExistsCheck
import app.filecache.check.HashCheck
import app.filecache.check.NonEmptyCheck
import app.filecache.check.SizeAndHashCheck
import app.filecache.store.FileStore
import app.message.data.MessageStore
import app.theme.api.ThemeResolver
import app.transfer.event.FileDownloadSuccessEvent
import app.di.KoinHolder
import org.greenrobot.eventbus.EventBus
import org.koin.core.Koin
import org.koin.core.KoinComponent
import org.koin.core.get
import org.talnefen.messenger.database.database.Attachment
import org.talnefen.messenger.database.database.DatabaseService
import org.talnefen.messenger.filemodule.FileProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.util.UUID

/**
 * Основной класс управления файлами
 */
open class AttachmentFileManager : FileStore, KoinComponent {

    /**
     * Returns the number of bytes copied, or 0 when opening, copying or the copy helper returning
     * null fails. The `use` blocks close both streams on every path, including the early return.
     */
    override fun copyToUri(destination: Uri, source: Uri): Long {
        try {
            val inputStream = contentResolver.openInputStream(source)
            inputStream.use {
                // This check runs after the input stream is opened, so `use` still closes it. When
                // source equals destination nothing is copied, and the SIZE column from the
                // provider query is returned instead.
                if (source == destination) {
                    return getFileSize(source)
                }
                val outputStream = contentResolver.openOutputStream(destination)
                outputStream.use {
                    if (inputStream != null) {
                        val total = KoinHolder.copyStream(inputStream, outputStream)
                        if (total != null) {
                            return total
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0L
    }

    public override fun getAttachmentCacheFile(type: AttachmentType): File {
        // The directory name is "SampleWorkFiles" + the type's toString() + "s", so a type
        // printing as "Image" maps to "SampleWorkFilesImages". mkdir creates only this last level;
        // the parent comes from filesBaseDir. setExecutable(true, false) gives execute permission
        // to every user, not only the owner.
        val path = filesBaseDir.path + File.separator + "SampleWorkFiles" + type.toString() + "s"
        return File(path).apply {
            if (!exists()) {
                mkdir()
                this.setExecutable(true, false)
            }
        }
    }

    /**
     * Deletes the attachment's file and, for private attachments, also the same-named copy in the
     * EncryptedDraft directory and the ticket cache file. fileName must not be null, because `!!`
     * throws first. getAttachmentFile creates the file if it is missing, so it always exists just
     * before the delete.
     */
    override fun saveAttachment(ticketId: Long, isPrivate: Boolean, type: AttachmentType, fileName: String?) {
        val attachmentFile = getAttachmentFile(ticketId, isPrivate, type, fileName!!)
        attachmentFile.delete()

        if (isPrivate) {
            resolveInDir(getAttachmentCacheFile(AttachmentType.EncryptedDraft), attachmentFile.name).delete()
            getCacheFile(ticketId, fileName).delete()
        }
    }

    /**
     * Returns null for a null name and "" when there is no dot or the only dot is the first
     * character (c > 0 fails). For "Report.XLS.iw" the tail "iw" causes the part before ".iw" to
     * be read again, giving "xls". For "data.iw" lastIndexOf returns -1, so the whole prefix
     * "data" is returned.
     */
    override fun getExtension(name: String?): String? {
        val c = name?.lastIndexOf('.') ?: return null
        if (c > 0) {
            var result = name.substring(c + 1).toLowerCase()
            if (result == ".iw" || result == "iw") {
                // для зашифрованных файлов вида name.xls.iw берётся расширение перед .iw
                val channels = name.substring(0, c).toLowerCase()
                result = channels.substring(channels.lastIndexOf('.') + 1).toLowerCase()
            }
            return result
        }
        return ""
    }

    /**
     * getUriForFile throws IllegalArgumentException when the file is outside the paths configured
     * for this authority.
     */
    override fun toContentUri(privateFile: File): Uri {
        val context = get<IContextHolder>().context
        return androidx.core.content.FileProvider.getUriForFile(context, FileProvider.getAuthority(), privateFile)
    }

    /**
     * The chooser wraps an empty Intent, so only the explicit per-app VIEW and SEND intents passed
     * as EXTRA_INITIAL_INTENTS are offered. The value named path is the MIME type returned by
     * getUriPath, and it is set as the data type of each intent.
     */
    override fun createViewIntent(fileUri: Uri, fileName: String): Intent {
        val path = getUriPath(fileUri)
        val openIntents = createViewIntents(Intent.ACTION_VIEW, fileUri, path, fileName)
        val shareIntents = createViewIntents(Intent.ACTION_SEND, fileUri, path, fileName)
        val intents = openIntents + shareIntents
        val chooser = Intent.createChooser(Intent(), get<ThemeResolver>().getString("choose_action"))
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents)
        return chooser
    }

    /**
     * Returns null when the provider gives no cursor or an empty one. A null SIZE column is
     * reported as 0 rather than unknown.
     */
    private fun queryFileInfo(uri: Uri): FileRecord? {
        val cursor = contentResolver.query(uri, null, null, null, null, null)
            ?: return null
        return cursor.use {
            if (!it.moveToFirst()) {
                return null
            }
            val displayNameColumnIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val fileName = it.getString(displayNameColumnIndex)
            val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
            val fileSize = if (it.isNull(sizeIndex)) 0L else it.getLong(sizeIndex)
            FileRecord(fileName, fileSize)
        }
    }

    /**
     * The result is the container's duration metadata parsed as a Long. It is -1 when the data
     * source cannot be set, the key is missing or the value is not numeric. release() has its own
     * try so that a failure there does not hide the result.
     */
    public override fun getDuration(file: Uri): Long {
        val metaRetriever = MediaMetadataRetriever()
        var duration: Long = -1L
        try {
            metaRetriever.setDataSource(get<IContextHolder>().context, file)
            duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: -1L
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                metaRetriever.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return duration
    }

    override fun getFileSize(fileUri: Uri): Long {
        return queryFileInfo(fileUri)?.fileSize ?: 0
    }

    /**
     * Every get<...>() in this class resolves through this global Koin instance.
     */
    override fun getKoin(): Koin {
        return KoinJavaComponent.getKoin()
    }

    /**
     * An empty expected hash accepts any file. When no hash is known for the URI, the result is
     * true only if the expected hash is also null. For example, md5 "abc" with no cached hash
     * gives false.
     */
    public override fun hasMatchingHash(uri: Uri?, md5: String?): Boolean {
        if("" == md5){
            return true
        }
        val hash = getHashedNameFromUri(uri)
        return if(hash == null) md5 == null else hash == md5
    }

    @Suppress("ktlint")
    private fun matchesAnySuffix(text: String, vararg suffixes: String): Boolean {
        for(suffix in suffixes) {
            if(text.endsWith(suffix)) {
                return true
            }
        }
        return false
    }

    /**
     * This is recomputed on every access and ends with a separator. It creates filesDir if it is
     * missing, so the type directories beneath it can be made with a single mkdir.
     */
    private val filesBaseDir: File
        get() {
            val path = get<IContextHolder>().context.filesDir.toString() +
                File.separator
            return File(path).apply {
                if (!exists()) {
                    mkdir()
                }
            }
        }

    /**
     * Callers read only the URI half of the pair. FileNotFoundException is an IOException, so it
     * is caught here too. An IllegalArgumentException from toContentUri is not caught and
     * propagates.
     */
    private fun tryCreateFile(file: File): Pair<Uri?, Exception?> {
        return try {
            createEmptyFile(file)
            Pair(toContentUri(file), null)
        } catch (e: IOException) {
            e.printStackTrace()
            Pair(null, e)
        }
    }

    /**
     * An existing file is truncated to zero length, because opening a PrintWriter on it truncates
     * and nothing is written.
     */
    @Throws(FileNotFoundException::class)
    private fun createEmptyFile(file: File) {
        if (!file.exists()) {
            file.createNewFile()
        } else {
            PrintWriter(file).apply {
                print("")
                close()
            }
        }
    }

    /**
     * Maps an extension to a group number from 0 to 6, using endsWith rather than equality. Groups
     * are tried in order and the first match wins; for example "xlsx" gives 1 and "mp3" gives 2. A
     * null extension and one that matches nothing both give 6.
     */
    public override fun getHashLength(ext: String?): Int {
        val suffix = ext?.toLowerCase() ?: return 6

        if(matchesAnySuffix(suffix, "rar", "zip", "7z", "xz", "bzip2", "gzip", "tar", "iso", "gz")) {
            return 0
        }

        if(matchesAnySuffix(suffix, "xlsx", "xlsm", "xlsb", "xltx", "xltm", "xls", "xlt")) {
            return 1
        }

        if(matchesAnySuffix(suffix, "pcm", "wav", "aiff", "mp3", "aac", "ogg", "wma", "flac", "alac")) {
            return 2
        }

        if(matchesAnySuffix(suffix, "pptx", "pptm", "ppt", "xps", "ppsx", "ppsm", "ppa")) {
            return 3
        }

        if(matchesAnySuffix(suffix, "sketch", "psd", "psb", "ai", "eps", "ait", "svg", "svgz")) {
            return 4
        }

        return if (matchesAnySuffix(suffix, "exe", "ipa", "apk", "jar", "bat")) {
            5
        } else 6
    }

    /**
     * Sums file lengths recursively. A null listFiles() result (not a directory, or an I/O error)
     * counts as 0.
     */
    @Suppress("ktlint")
    private fun calcSize(directory: File): Long {
        return directory.listFiles()?.fold(0L) { acc, file ->
            acc + (if(file.isFile) file.length() else calcSize(file))
        } ?: 0L
    }

    /**
     * The file lives in the EncryptedDraft directory and is named ticketId + "_" + the cleaned
     * name. For ticket 42 the name starts with "42_". The cleaner is fetched from Koin as
     * FileStore, not called on this instance.
     */
    public override fun getCacheFile(ticketId: Long, fileName: String): File {
        val parentDir = getAttachmentCacheFile(AttachmentType.EncryptedDraft)
        val name = ticketId.toString() + "_" + get<FileStore>().getHashedName(fileName)
        return resolveInDir(parentDir, name)
    }

    /**
     * Rejects names such as "../x" or names with separators whose canonical path leaves dir, by
     * throwing FileNotFoundException. A separator is appended to the base path before the prefix
     * test, so a sibling "/a/bc" is not accepted as lying inside "/a/b".
     */
    @Throws(FileNotFoundException::class)
    private fun resolveInDir(dir: File, name: String): File {
        val file = File(dir, name)
        val basePath = dir.canonicalFile.path
        val targetPath = file.canonicalFile.path
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        if (!targetPath.startsWith(prefix)) {
            throw FileNotFoundException(name)
        }
        return file
    }

    /**
     * A ticketId of -1 selects the type directory itself; any other id gets its own subdirectory.
     * Only that last level is created, because getAttachmentCacheFile has already ensured its
     * parent.
     */
    private fun attachmentDir(ticketId: Long, fileType: AttachmentType): File {
        val path = if (ticketId == -1L) {
            getAttachmentCacheFile(fileType).path
        } else {
            (getAttachmentCacheFile(fileType).path
                + File.separator + ticketId)
        }
        return File(path).apply {
            if (!exists()) {
                mkdir()
            }
        }
    }

    override fun isCached(uri: String?): Boolean {
        return if(uri != null) uri.startsWith("content://" + FileProvider.getAuthority()) else false
    }

    /**
     * Returns a MIME type, not a path. Only %3A and %2F are decoded, so encoded document ids split
     * into segments. A last segment like "voice_1.ogg.iw" yields "voicemessage/mp3". Otherwise the
     * extension is looked up first, for example "photo.JPG" becomes "jpg" and then "image/jpeg";
     * after that the resolver's type is tried, and finally "application/document".
     */
    override fun getUriPath(fileUri: Uri): String {
        val uriPath = fileUri.toString().replace("%3A", ":").replace("%2F", "/")
        val segments = uriPath.split("/").toTypedArray()

        if(segments.isEmpty()) {
            return "application/document"
        }

        val fileName = segments[segments.size - 1]
        if(fileName.startsWith("voice_") && (fileName.endsWith(".ogg") || fileName.endsWith(".ogg.iw"))) {
            return "voicemessage/mp3"
        }

        val mime = MimeTypeMap.getSingleton()

        return mime.getMimeTypeFromExtension(getExtension(fileName)) ?: try {
            contentResolver.getType(fileUri) ?: "application/document"
        } catch (e: Exception) {
            "application/document"
        }
    }

    /**
     * Returns statSize from a read-only descriptor. If opening fails, it falls back to the SIZE
     * column of the query and then to 0.
     */
    override fun getUriLastModified(fileUri: Uri): Long {
        return try {
            contentResolver.openFileDescriptor(fileUri, "r")!!.use { it.statSize }
        } catch (e: Exception) {
            e.printStackTrace()
            queryFileInfo(fileUri)?.fileSize ?: 0
        }
    }

    /**
     * hasMatchingHash and getDisplayName read hashes through this method from FileHashCache.
     */
    override fun getHashedNameFromUri(fileUri: Uri?): String? = FileHashCache.getUriHash(fileUri)

    /**
     * Looked up anew from the context holder on every access instead of being stored.
     */
    private val contentResolver: ContentResolver
        get() = get<IContextHolder>().context.contentResolver

    /**
     * Returns the provider's display name, or the last path segment, or "" when neither exists.
     */
    override fun getUriExtension(fileUri: Uri): String {
        return queryFileInfo(fileUri)?.fileName ?: fileUri.lastPathSegment ?: ""
    }

    public override fun getFileHash(file: File): String? {
        return FileHashCache.getFileHash(file)
    }

    /**
     * Calls markAttachment for each attachment of the ticket, which deletes its files. When no
     * meta row exists, the attachment is treated as private, so its EncryptedDraft and cache
     * copies are removed as well.
     */
    override fun deleteTicketFiles(ticketId: Long) {
        val metaRepository = get<MetaRepository>()
        val meta = metaRepository.getMeta(ticketId)
        get<DatabaseService>().findAttachmentsByTicketId(ticketId).forEach {
            if (meta == null) {
                markAttachment(true, it)
            } else {
                markAttachment(meta.isSecret, it)
            }
        }
    }

    /**
     * Uses the same voice rule and extension lookup as getUriPath, but works from the file name
     * alone with no resolver fallback.
     */
    public override fun getFilePath(file: File): String {
        val fileName = file.name
        if(fileName.startsWith("voice_") && (fileName.endsWith(".ogg") || fileName.endsWith(".ogg.iw"))) {
            return "voicemessage/mp3"
        }

        val mime = MimeTypeMap.getSingleton()

        return mime.getMimeTypeFromExtension(getExtension(fileName)) ?: "application/document"
    }

    /**
     * A pure string prefix test against the authority, "/app_files/" and the type directory name;
     * the file system is never checked.
     */
    public override fun isAttachmentStored(path: String?, fileType: AttachmentType): Boolean {
        path ?: return false
        return path.startsWith("content://" + FileProvider.getAuthority() + "/app_files/" + "SampleWorkFiles" + fileType.toString() + "s")
    }

    /**
     * True only when MessageStore holds a non-empty blob for this id; a null or empty blob gives
     * false.
     */
    private fun hasEncryptionKey(attachmentId: Long): Boolean {
        val binaryKey = get<MessageStore>().getBlob(attachmentId)
        return binaryKey?.isNotEmpty() ?: false
    }

    /**
     * Deletes everything under filesDir, and then filesDir itself, through deleteRecursively.
     */
    public override fun flush() {
        deleteRecursively(filesBaseDir)
    }

    /**
     * Depth-first: children are emptied and deleted before their parent, because a directory can
     * only be deleted once it is empty. Delete results are ignored. A plain file passed as the
     * argument is not deleted, since only directories are removed at the end.
     */
    open fun deleteRecursively(file: File) {
        file.listFiles()?.let {
            it.forEach { child ->
                if(child.isDirectory) {
                    deleteRecursively(child)
                }
                child.delete()
            }
        }
        if(file.isDirectory) {
            file.delete()
        }
    }

    /**
     * Builds one explicit intent per activity that resolves the action, carrying the URI as data,
     * as EXTRA_STREAM and with the name as subject. Read permission is granted to each target
     * package here, because an explicit intent chosen from the chooser gets no grant flags of its
     * own.
     */
    private fun createViewIntents(action: String, uri: Uri, path: String, fileName: String): Array<Intent> {
        val packageManager = get<IContextHolder>().context.packageManager
        val info = Intent(action)
        info.setDataAndType(uri, path)
        return packageManager.queryIntentActivities(info, 0).map {
            val packageName = it.activityInfo.packageName
            val intent = Intent()
            val component = ComponentName(packageName, it.activityInfo.name)
            intent.setComponent(component)
            intent.action = action
            intent.setDataAndType(uri, path)
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(""))
            intent.putExtra(Intent.EXTRA_SUBJECT, fileName)
            get<IContextHolder>().context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent
        }.toTypedArray()
    }

    /**
     * Creates or truncates the cleaned file in the attachment directory, then copies fileUri into
     * it through the file's own content URI. The file is still returned when the source stream is
     * null, left empty.
     */
    @Throws(FileNotFoundException::class)
    public override fun createAttachmentFile(ticketId: Long, fileUri: Uri, type: AttachmentType, targetFileName: String): File {
        val directory = attachmentDir(ticketId, type)
        val file = createFileIn(directory, targetFileName)
        val inputStream = contentResolver.openInputStream(fileUri)
        val outputStream = contentResolver.openOutputStream(toContentUri(file))
        if (inputStream != null) {
            KoinHolder.copyStream(inputStream, outputStream)
        }
        return file
    }

    /**
     * Creates or truncates the file and returns its provider URI; the file has no content yet.
     */
    @Throws(FileNotFoundException::class)
    override fun createAttachmentUri(fileType: AttachmentType, ticketId: Long, fileName: String): Uri {
        val path = attachmentDir(ticketId, fileType)
        val privateFile = createFileIn(path, fileName)
        return toContentUri(privateFile)
    }

    /**
     * Characters in the allowed ranges and set are kept. Every other character is replaced by its
     * decimal code, so a rejected character with code 8364 becomes the digits "8364".
     */
    public override fun getHashedName(fileName: String): String {
        val sb = StringBuilder()
        for (ch in fileName) {
            val allowed = ch in latinLowerRange || ch in latinUpperRange ||
                ch in cyrillicLowerRange || ch in cyrillicUpperRange ||
                ch == '\u0451' || ch == '\u0401' || Character.isDigit(ch) ||
                KoinHolder.isPermittedChar(ch) || "@#\$%^&*()[]<>{}~`\u2116=/".contains(ch)
            if (allowed) {
                sb.append(ch)
            } else {
                // недопустимый символ заменяется его числовым кодом
                sb.append(ch.toInt())
            }
        }
        var result = sb.toString()
        // Long names are cut so the result fits 220 characters while keeping the extension. A
        // 300-character name with extension "pdf" keeps 216 characters plus ".pdf". With no
        // extension the cut keeps 219 characters and adds no suffix.
        if (result.length > 220) {
            val extension = getExtension(result) ?: ""
            val offset = if (extension != "") ".$extension" else ""
            result = result.substring(0, Math.min(220, result.length) - extension.length - 1) + offset
        }
        return result
    }

    /**
     * Deletes the whole type directory, including its per-id subdirectories.
     * getAttachmentCacheFile recreates it on its next call.
     */
    override fun registerAttachment(fileType: AttachmentType) {
        deleteRecursively(getAttachmentCacheFile(fileType))
    }

    /**
     * For private attachments a trailing ".iw" is removed before cleaning, so "doc.pdf.iw" and
     * "doc.pdf" resolve to the same file. The file is created empty if it is missing.
     */
    override fun getAttachmentFile(ticketId: Long, isPrivate: Boolean, type: AttachmentType, fileName: String): File {
        val dir = attachmentDir(ticketId, type)
        var hashedName = fileName
        if (isPrivate) {
            try {
                if (hashedName.endsWith(".iw")) {
                    hashedName = hashedName.substring(0, hashedName.length - 3)
                }
            } catch (e: Exception) {
                // NOP
            }
        }

        hashedName = getHashedName(hashedName)
        return resolveInDir(dir, hashedName).apply {
            if (!exists()) {
                createNewFile()
            }
        }
    }

    /**
     * Classifies by the MIME major type. Any subtype "mp3" counts as audio, so "application/mp3"
     * gives Audio. A null value gives Document; a value without "/", such as "text", throws on
     * type[1] and is caught, also giving Document.
     */
    override fun findFileType(mime: String?): AttachmentType {
        return try {
            mime?.split("/")?.let { type ->
                when(type[0]) {
                    "image" -> AttachmentType.Image
                    "audio" -> AttachmentType.Audio
                    "video" -> AttachmentType.Video
                    else -> if (type[1] == "mp3") AttachmentType.Audio else AttachmentType.Document
                }
            } ?: AttachmentType.Document
        } catch (e: Throwable) {
            AttachmentType.Document
        }
    }

    /**
     * Returns null when opening fails, the stream is null, copying throws or the copy helper
     * returns null. A copy of 0 bytes gives an empty array.
     */
    override fun readBytesStream(source: Uri): ByteArray? {
        val inputStream = try {
            contentResolver.openInputStream(source)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return try {
            inputStream.use {
                ByteArrayOutputStream().use { outputStream ->
                    val bytes = if (inputStream == null) null else KoinHolder.copyStream(inputStream, outputStream)
                    when (bytes) {
                        null -> null
                        0L -> ByteArray(0)
                        else -> outputStream.toByteArray()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Ensures the directory exists, cleans the name, keeps the file inside dir and leaves it
     * empty.
     */
    @Throws(FileNotFoundException::class)
    private fun createFileIn(dir: File, fileName: String): File {
        if (!dir.exists()) {
            dir.mkdir()
        }
        val name = getHashedName(fileName)
        val privateFile = resolveInDir(dir, name)
        createEmptyFile(privateFile)
        return privateFile
    }

    /**
     * Stores the URI string, or null to clear it, and writes the row back. Nothing happens when no
     * row has this id.
     */
    override fun updateUri(attachmentId: Long, uri: Uri?) {
        get<DatabaseService>().findAttachmentById(attachmentId)?.run {
            deviceFileUri = uri?.toString()
            get<DatabaseService>().insertOrReplaceAttachments(this)
        }
    }

    /**
     * attachment.id is passed in the ticketId slot, so the per-id subdirectory is the attachment's
     * own. The stored fileType string is classified as a MIME type.
     */
    override fun markAttachment(isPrivate: Boolean, attachment: Attachment) {
        val name = attachment.name
        saveAttachment(attachment.id, isPrivate, findFileType(attachment.fileType), name)
    }

    /**
     * Removes the directory part and puts "_min" before the extension. For "a/clip.mp4" this gives
     * "clip_min.mp4", or "clip_min.jpg" when KoinHolder asks for a JPEG thumbnail. "notes" gives
     * "notes_min".
     */
    override fun getThumbnailName(fullName: String): String {
        var name = fullName.substringAfterLast('/')
        val dotIndex = name.lastIndexOf('.')
        val extension: String
        if (dotIndex == -1) {
            extension = ""
        } else {
            val baseName = name.substring(0, dotIndex)
            extension = if (KoinHolder.needsJpegThumbnail(fullName)) {
                ".jpg"
            } else {
                name.substring(dotIndex)
            }
            name = baseName
        }
        return "${name}_min$extension"
    }

    /**
     * A null name is replaced by a random UUID. When the attachment passes isAttachmentReady, the
     * existing file's URI is returned. Otherwise, or when making the URI throws, the file is
     * truncated to empty and its URI returned, which may be null. The name is cleaned here and
     * again inside getAttachmentFile.
     */
    override fun resolveUri(attachmentId: Long, isPrivate: Boolean, type: AttachmentType, fileName: String?): Uri? {
        val hashedName = if (fileName == null) UUID.randomUUID().toString() else getHashedName(fileName)
        val file = getAttachmentFile(attachmentId, isPrivate, type, hashedName)
        val uri: Uri?
        if (isAttachmentReady(attachmentId, isPrivate)) {
            uri = try {
                toContentUri(file)
            } catch (e: Exception) {
                tryCreateFile(file).first
            }
        } else {
            uri = tryCreateFile(file).first
        }
        return uri
    }

    /**
     * Any Throwable gives null; the caller owns and must close the returned stream.
     */
    public override fun openOutputStream(destination: Uri): OutputStream? {
        return try {
            contentResolver.openOutputStream(destination)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Overwrites the destination with content. Failures are only printed, and the stream is closed
     * in finally even when the write fails.
     */
    override fun writeBytes(destination: Uri, content: ByteArray) {
        var stream: OutputStream? = null
        try {
            stream = contentResolver.openOutputStream(destination)
            stream!!.write(content)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                stream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Opens the URI for writing and writes nothing, leaving its content empty. A null URI throws
     * on `!!`, and that is caught and printed.
     */
    override fun clearContent(uri: Uri?) {
        try {
            val resolver = contentResolver
            val stream = resolver.openOutputStream(uri!!)
            val writer = OutputStreamWriter(stream)
            writer.write("")
            writer.close()
            stream!!.flush()
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun clearHashCache() {
        FileHashCache.clear()
    }

    /**
     * Deletes the contents of the app cache directory and then the directory itself.
     */
    override fun clearCache() {
        val dir = get<IContextHolder>().context.cacheDir
        deleteRecursively(dir)
    }

    /**
     * Copies the content into the Image type directory, with no ticket subdirectory, under the
     * provider's display name. Each call rewrites any file of the same cleaned name.
     */
    @Throws(FileNotFoundException::class)
    override fun getFileForUri(fileUri: Uri): File {
        val uri = getUriExtension(fileUri)
        return createAttachmentFile(-1L, fileUri, AttachmentType.Image, uri)
    }

    @Throws(FileNotFoundException::class)
    override fun getLocalFile(fileType: AttachmentType, fileName: String): File {
        val directory = getAttachmentCacheFile(fileType)
        return createFileIn(directory, fileName)
    }

    /**
     * Uses -1 as the ticket id, so the file goes directly into the type directory.
     */
    @Throws(FileNotFoundException::class)
    public override fun getAttachmentUri(fileType: AttachmentType, fileName: String): Uri {
        return createAttachmentUri(fileType, -1L, fileName)
    }

    /**
     * Stores the hash in plainFileHash, or clears it when null, and writes the row back. Nothing
     * happens when no row has this id.
     */
    override fun storeHash(attachmentId: Long, fileHash: String?) {
        val databaseService = get<DatabaseService>()
        val findAttachmentById = databaseService.findAttachmentById(attachmentId)
        findAttachmentById?.run {
            plainFileHash = fileHash
            get<DatabaseService>().insertOrReplaceAttachments(this)
        }
    }

    /**
     * Requires a non-null fileName; getAttachmentFile creates the file as a side effect. A private
     * attachment succeeds only when MessageStore holds its blob. The event then carries a URI in
     * the EncryptedDraft directory and the device URI, if one is known. A public attachment must
     * pass isAttachmentReady. Returns whether an event was posted.
     */
    override fun restoreAttachment(ticketId: Long, attachmentId: Long, isPrivate: Boolean, type: AttachmentType, fileInfo: String?, fileName: String?, uri: Uri?): Boolean {
        val file = getAttachmentFile(attachmentId, isPrivate, type, fileName!!)
        if (isPrivate) {
            val blob = get<MessageStore>().getBlob(attachmentId)
            if (blob != null) {
                val attachment = get<DatabaseService>().findAttachmentById(attachmentId)
                val tempUri = toContentUri(File(getAttachmentCacheFile(AttachmentType.EncryptedDraft), file.name))
                val deviceUri = attachment?.deviceFileUri
                if (deviceUri != null) {
                    EventBus.getDefault().post(FileDownloadSuccessEvent(ticketId, attachmentId, true, tempUri, Uri.parse(deviceUri), blob, true, file.name))
                } else {
                    EventBus.getDefault().post(FileDownloadSuccessEvent(ticketId, attachmentId, true, tempUri, null, blob, true, file.name))
                }
                return true
            }
            return false
        }
        if (isAttachmentReady(attachmentId, isPrivate)) {
            val attachment = get<DatabaseService>().findAttachmentById(attachmentId)
            val stringArg = attachment?.deviceFileUri
            // An app-owned device URI or a missing one is replaced by the URI of the local file;
            // any other device URI is sent as stored.
            if (stringArg != null) {
                if (isCached(stringArg)) {
                    EventBus.getDefault().post(FileDownloadSuccessEvent(ticketId, attachmentId, isPrivate, null, toContentUri(file), null, true, file.name))
                } else {
                    EventBus.getDefault().post(FileDownloadSuccessEvent(ticketId, attachmentId, isPrivate, null, Uri.parse(stringArg), null, true, file.name))
                }
            } else {
                EventBus.getDefault().post(FileDownloadSuccessEvent(ticketId, attachmentId, isPrivate, null, toContentUri(file), null, true, file.name))
            }
            return true
        }
        return false
    }

    /**
     * Total bytes under the type directory, including every per-id subdirectory.
     */
    override fun getAttachmentSize(type: AttachmentType): Long {
        return calcSize(attachmentDir(-1L, type))
    }

    /**
     * With no row or no device URI, a private attachment counts as present when its key blob
     * exists, and a public one is not present. Otherwise cachedCheck runs for app-owned URIs and
     * externalCheck for the rest. Any Throwable gives false and is reported to Tracker, and a
     * failure of that report is ignored.
     */
    private fun checkAttachment(attachmentId: Long, isPrivate: Boolean, cachedCheck: AttachmentCheck, externalCheck: AttachmentCheck): Boolean {
        val db = get<DatabaseService>()
        val attachment = db.findAttachmentById(attachmentId)
        if(attachment == null) {
            return if(isPrivate) {
                hasEncryptionKey(attachmentId)
            } else {
                false
            }
        }

        if(attachment.deviceFileUri == null) {
            return if(isPrivate) {
                hasEncryptionKey(attachmentId)
            } else {
                false
            }
        }

        val fileUri = Uri.parse(attachment.deviceFileUri)
        val result = isCached(fileUri.toString())

        var checked = false
        try {
            checked = if(result) {
                cachedCheck.check(attachment, fileUri)
            } else {
                externalCheck.check(attachment, fileUri)
            }
        } catch (e: Throwable) {
            try {
                get<Tracker>().recordException("files", e)
            } catch (e: Throwable) {
                // NOP
            }
        }
        return checked
    }

    /**
     * App-owned files must pass the size-and-hash check; external files need only pass the
     * non-empty check.
     */
    public override fun isAttachmentReady(attachmentId: Long, isPrivate: Boolean): Boolean {
        return checkAttachment(attachmentId, isPrivate, SizeAndHashCheck.instance, NonEmptyCheck.instance)
    }

    /**
     * External files need a hash match when private and only existence when public; app-owned
     * files always use the size-and-hash check.
     */
    override fun isAttachmentIntact(attachmentId: Long, isPrivate: Boolean): Boolean {
        return checkAttachment(attachmentId, isPrivate, SizeAndHashCheck.instance, if (isPrivate) HashCheck.instance else ExistsCheck.instance)
    }

    override fun getFileUri(file: File): Uri = toContentUri(file)

    /**
     * The read flag is passed on as isPrivate.
     */
    override fun isAttachmentAvailable(id: Long, read: Boolean): Boolean = isAttachmentIntact(id, read)

    /**
     * The name is classified as a MIME string, so "image/png" gives Image.
     */
    override fun findAttachment(name: String?): AttachmentType = findFileType(name)

    override fun removeUri(uri: Uri?) = clearContent(uri)

    override fun writeHash(uri: Uri, hash: ByteArray) = writeBytes(uri, hash)

    override fun readHash(uri: Uri): ByteArray? = readBytesStream(uri)

    override fun getDisplayName(uri: Uri?): String? = getHashedNameFromUri(uri)

    override fun clearTemporaryFiles() = clearHashCache()

    /**
     * Returns the thumbnail name built by getThumbnailName.
     */
    override fun toSafeFileName(attachmentName: String): String = getThumbnailName(attachmentName)
}
