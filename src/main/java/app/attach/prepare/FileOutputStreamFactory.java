/*
 * Deferred opener that creates a FileOutputStream for a fixed path on each invoke call and passes
 * any failure, such as FileNotFoundException, out unchecked.
 */
package app.attach.prepare;

import java.io.FileOutputStream;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FileOutputStreamFactory extends Lambda implements Function0 {
    public final String path;

    @Override
    public Object invoke() {
        try {
            // Opening truncates an existing file. Each call yields a new stream that the caller
            // must close.
            return new FileOutputStream(this.path);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public FileOutputStreamFactory(String path) {
        super(0);
        this.path = path;
    }

    // rethrows a checked exception through the non-throwing invoke()
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
