/*
 * Decodes the image behind a content uri with the BitmapFactory.Options given to invoke. Each call
 * opens a fresh stream through the app context's ContentResolver and closes it with
 * try-with-resources, so the decoder can be invoked repeatedly. A stream that cannot be opened,
 * including a null one, surfaces as an unchecked throw.
 */
package app.attach.prepare;

import android.graphics.BitmapFactory;
import org.koin.java.KoinJavaComponent;
import android.net.Uri;



import java.io.InputStream;

import app.context.ContextProvider;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class UriBitmapDecoder extends Lambda implements Function1 {
    public final Uri uri;

    @Override
    public Object invoke(Object o) {
        try {
            BitmapFactory.Options it = (BitmapFactory.Options) o;
            try (InputStream inputStream = get(ContextProvider.class).getContext().getContentResolver().openInputStream(this.uri)) {
                Intrinsics.checkNotNull(inputStream);
                // Returns null when the data is not a decodable image; options such as
                // inPreferredConfig come from the caller.
                return BitmapFactory.decodeStream(inputStream, null, it);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public UriBitmapDecoder(Uri uri) {
        super(1);
        this.uri = uri;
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
