/*
 * Prepares one gallery file for re-upload under a ticket loaded at construction. upload checks the
 * ticket and MIME type, then rotates images upright using their EXIF orientation through
 * UriBitmapDecoder and UriOutputStreamOpener. When a new file was written it rebuilds the
 * GalleryFileData. It then runs UpdateUploadFile and, if that yields an uploading attachment,
 * resends the ticket through TicketSyncOperations. A file without MIME posts
 * OnAttachmentValidationFail instead, and checked exceptions leave upload unchecked.
 */
package app.attach.prepare;

import android.graphics.Bitmap;
import org.koin.java.KoinJavaComponent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;



import org.greenrobot.eventbus.EventBus;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.UploadingAttachment;

import app.attachment.task.upload.UpdateUploadFile;
import app.chain.api.ChainStore;
import app.chat.send.TicketSyncOperations;
import app.context.ContextProvider;
import app.core.types.AttachmentType;
import app.data.repository.MetaRepository;
import app.events.upload.OnAttachmentValidationFail;
import app.filecache.store.FileStore;
import app.gallery.GalleryFileData;
import app.gallery.GalleryFileProperties;
import app.message.data.MessageStore;
import app.settings2.AppSettings;
import app.upload.UploadOptions;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

public final class UploadController implements KoinComponent {
    /**
     * Each pool has availableProcessors()/3 + 1 threads, so 8 cores give 3 threads and a single
     * core still gets 1.
     */
    public static final ExecutorService uploadExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() / 3 + 1);
    public static final ExecutorService backupExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() / 3 + 1);
    /**
     * Null when MetaRepository has no entry for the id; upload then only logs.
     */
    public final Meta ticket;
    public final long maxFileSize;

    public UploadController(long uploadId) {

        this.ticket = get(MetaRepository.class).getMeta(uploadId);
        this.maxFileSize = get(MessageStore.class).getCurrentUserId();
    }

    public final void upload(long uploadId, GalleryFileData fileData) {
        try {
            final AttachmentType attachmentType = AttachmentType.Image;
            // A missing ticket ends the call with a log entry; nothing is thrown.
            if (this.ticket == null) {
                Log.e("UPLOAD CONTROLLER", "Ticket must not be null");
            } else {

                Uri originalImageUri = fileData.uri;
                String imageMime = fileData.mime;
                // A null MIME type takes the validation-fail branch at the end.
                if (imageMime != null) {

                    Uri currentFileUri;

                    if (StringsKt.startsWith(imageMime, "image/", false)) {
                        // images are rotated upright according to their EXIF orientation
                        ObjectRef<Uri> rotatedUri = new ObjectRef<>();
                        rotatedUri.element = originalImageUri;
                        InputStream inputStream;
                        try {
                            // A provider that cannot open the uri or returns a null stream leaves
                            // inputStream null, which skips rotation.
                            inputStream = get(ContextProvider.class).getContext().getContentResolver().openInputStream(originalImageUri);
                            Intrinsics.checkNotNull(inputStream);
                        } catch (IOException | NullPointerException e) {
                            inputStream = null;
                        }
                        if (inputStream != null) {
                            try {
                                // EXIF is read from this stream; the decoder opens its own stream
                                // later, because this one is consumed.
                                ExifInterface exif = new ExifInterface(inputStream);
                                String type = get(ContextProvider.class).getContext().getContentResolver().getType(originalImageUri);
                                // An unknown content type is treated as JPEG when the output
                                // format is chosen.
                                String mimeType = type == null ? "image/jpeg" : type;
                                Function1<BitmapFactory.Options, Bitmap> decoder = new UriBitmapDecoder(originalImageUri);
                                Function0<OutputStream> outputOpener = new UriOutputStreamOpener(originalImageUri, rotatedUri);
                                Bitmap.CompressFormat format = StringsKt.endsWith(mimeType, "png", false)
                                        ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                                try {
                                    // EXIF values 3, 6 and 8 map to 180, 90 and 270 degrees. The
                                    // default 1 and any other value leave rotation at 0, so
                                    // nothing is rewritten.
                                    int orientation = exif.getAttributeInt("Orientation", 1);
                                    int rotation = 0;
                                    if (orientation == 3) {
                                        rotation = 180;
                                    } else if (orientation == 6) {
                                        rotation = 90;
                                    } else if (orientation == 8) {
                                        rotation = 270;
                                    }
                                    if (rotation != 0) {
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                        Bitmap bitmap = decoder.invoke(options);
                                        // A failed decode returns null, and the image is then
                                        // uploaded unrotated.
                                        if (bitmap != null) {
                                            int width = bitmap.getWidth();
                                            int height = bitmap.getHeight();
                                            Matrix matrix = new Matrix();
                                            matrix.postRotate(rotation);
                                            // The rotation matrix swaps dimensions for 90 and 270
                                            // degrees, so 4000x3000 becomes 3000x4000; filter=true
                                            // smooths the resampling.
                                            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                                            // For a cached uri this overwrites the original in
                                            // place and leaves rotatedUri unchanged; otherwise it
                                            // writes a new Image file and rotatedUri changes.
                                            OutputStream outputStream = outputOpener.invoke();
                                            // Quality 100 keeps JPEG loss minimal; the PNG encoder
                                            // ignores the value.
                                            rotated.compress(format, 100, outputStream);
                                            outputStream.close();
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (IOException e) {
                                // unreadable EXIF data: the image is uploaded as it is
                            } finally {
                                inputStream.close();
                            }
                        }
                        currentFileUri = rotatedUri.element;
                    } else {
                        currentFileUri = originalImageUri;
                    }

                    get(AppSettings.class).setFileRotate(uploadId, originalImageUri.toString());
                    // Only a newly written copy changes the uri. The data is then rebuilt with the
                    // copy's measured size and a path from FileStore.load for id -1, keeping the
                    // name, MIME, properties and sessionId.
                    if (!Intrinsics.areEqual(currentFileUri, originalImageUri)) {
                        long fileSize = get(FileStore.class).getFileSize(currentFileUri);
                        String filePath = get(FileStore.class).load(-1L, false, attachmentType, fileData.fileName).getPath();
                        String mime = fileData.mime;
                        String fileName = fileData.fileName;
                        GalleryFileProperties properties = fileData.properties;
                        Long duration = fileData.sessionId;
                        fileData = new GalleryFileData(currentFileUri, filePath, mime, fileSize, fileName, properties, duration);
                    }

                    Meta ticket = this.ticket;
                    Intrinsics.checkNotNull(ticket);
                    long ticketId = ticket.getId();
                    // Local class that queries ChainStore.isHidden(uploadId) only when
                    // UpdateUploadFile invokes it; it can capture uploadId because that parameter
                    // is never reassigned.
                    final class AttachmentIdLookup extends Lambda implements Function0 {
                        @Override
                        public Object invoke() {
                            return ((ChainStore) UploadController.this.getKoin().get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null)).isHidden(uploadId);
                        }

                        AttachmentIdLookup() {
                            super(0);
                        }
                    }
                    UpdateUploadFile op = new UpdateUploadFile(uploadId, ticketId, currentFileUri, fileData, new AttachmentIdLookup());
                    // A null value means no attachment came back, so no resend happens.
                    UploadingAttachment updatedAttach = op.invoke().value;
                    if (updatedAttach != null) {
                        UploadOptions.Creator creator = UploadOptions.CREATOR;
                        Meta optionsTicket = this.ticket;
                        Intrinsics.checkNotNull(optionsTicket);
                        long optionsTicketId = optionsTicket.getId();
                        Meta secretTicket = this.ticket;
                        Intrinsics.checkNotNull(secretTicket);

                        // The options carry the ticket id and the ticket's secret flag.
                        UploadOptions options = creator.createOptions(optionsTicketId, secretTicket.getIsSecret());
                        get(TicketSyncOperations.class).resendTicket(fileData, options, uploadId);
                    }
                } else {
                    Meta ticket = this.ticket;
                    Intrinsics.checkNotNull(ticket);
                    long ticketId = ticket.getId();
                    // The event is posted on the default EventBus with the ticket id, the file
                    // data and the fixed value 3; no exception is thrown.
                    EventBus.getDefault().post(new OnAttachmentValidationFail(ticketId, fileData, 3));
                }
            }
        } catch (Throwable thrown) {
            // Lets checked exceptions, such as IOException from closing the EXIF stream, escape a
            // method that declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    // resolves a dependency from the Koin root scope
    @SuppressWarnings("unchecked")
    private static <T> T get(Class<T> type) {
        return (T) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(type), null, null);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
