/*
 * Decodes the image file at a fixed path with the BitmapFactory.Options passed to invoke, and
 * returns the Bitmap or null when the file cannot be decoded.
 */
package app.attach.prepare;

import android.graphics.BitmapFactory;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FileBitmapDecoder extends Lambda implements Function1 {
    public final String path;

    @Override
    public Object invoke(Object o) {
        BitmapFactory.Options it = (BitmapFactory.Options) o;
        return BitmapFactory.decodeFile(this.path, it);
    }

    public FileBitmapDecoder(String path) {
        super(1);
        this.path = path;
    }
}
