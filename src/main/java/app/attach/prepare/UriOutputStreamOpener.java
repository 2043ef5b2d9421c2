/*
 * Opens the destination for a rotated image and reports where it went through the shared
 * ObjectRef. A uri that FileStore reports as cached is overwritten in place through the
 * ContentResolver, and target is left as it was. Any other uri gets a new local Image file with a
 * UUID-prefixed name, and target is set to that file's content uri before the stream opens.
 * Failures pass out unchecked, and the caller closes the returned stream.
 */
package app.attach.prepare;

import android.net.Uri;
import org.koin.java.KoinJavaComponent;



import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

import app.core.types.AttachmentType;
import app.filecache.store.FileStore;
import app.context.ContextProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Reflection;

public final class UriOutputStreamOpener extends Lambda implements Function0 {
    public final Uri uri;
    public final ObjectRef<Uri> target;

    @Override
    public Object invoke() {
        try {
            OutputStream outputStream;
            if (get(FileStore.class).isCached(this.uri.toString())) {
                outputStream = get(ContextProvider.class).getContext().getContentResolver().openOutputStream(this.uri);
                Intrinsics.checkNotNull(outputStream);
            } else {
                String fileName;

                try {
                    // The random UUID keeps names unique across calls; if reading the extension
                    // throws, the bare UUID is used.
                    fileName = UUID.randomUUID().toString() + "_" + get(FileStore.class).getUriExtension(this.uri);
                } catch (Exception e) {
                    fileName = UUID.randomUUID().toString();
                }

                File outputFile = get(FileStore.class).getLocalFile(AttachmentType.Image, fileName);
                // target is updated before the file is opened, so a failure to open still leaves
                // target pointing at the new path.
                this.target.element = get(FileStore.class).toContentUri(outputFile);
                outputStream = new FileOutputStream(outputFile);
            }
            return outputStream;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public UriOutputStreamOpener(Uri uri, ObjectRef<Uri> target) {
        super(0);
        this.uri = uri;
        this.target = target;
    }

    // resolves a dependency from the Koin root scope
    @SuppressWarnings("unchecked")
    private static <T> T get(Class<T> type) {
        return (T) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(type), null, null);
    }

    // rethrows a checked exception through the non-throwing invoke()
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
