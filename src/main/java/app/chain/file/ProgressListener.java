/*
 * Adapts body progress to AttachmentListener. invoke unboxes bytes written and bytes total, then
 * forwards them with the stored URI and the constant 1. A null listener makes each call do
 * nothing, and Unit is returned as the Kotlin function type requires.
 */
package app.chain.file;

import android.net.Uri;

import app.chain.api.AttachmentListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ProgressListener extends Lambda implements Function2 {
    public final AttachmentListener listener;
    public final Uri attach;

    public ProgressListener(AttachmentListener attachmentListener, Uri uri) {
        super(2);
        this.listener = attachmentListener;
        this.attach = uri;
    }

    @Override
    public Object invoke(Object written, Object total) {
        // Both arguments must be Numbers; anything else throws ClassCastException.
        long longValue = ((Number) written).longValue();
        long longValue2 = ((Number) total).longValue();
        AttachmentListener attachmentListener = this.listener;
        if (attachmentListener != null) {
            attachmentListener.onProgress(this.attach, 1, longValue, longValue2);
        }
        return Unit.INSTANCE;
    }
}
