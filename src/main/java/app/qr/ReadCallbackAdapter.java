/*
 * Adapts the code scanner's DecodeCallback to ReadCallback, passing on only the decoded text.
 */
package app.qr;

import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;

import kotlin.jvm.internal.Intrinsics;

public final class ReadCallbackAdapter implements DecodeCallback {
    public final ReadCallback readCallback;

    public ReadCallbackAdapter(ReadCallback readCallback) {
        this.readCallback = readCallback;
    }

    public final void onResult(Result it) {
        ReadCallback onReadCallback = readCallback;
        Intrinsics.checkNotNullParameter(onReadCallback, "$onReadCallback");
        Intrinsics.checkNotNullParameter(it, "it");
        // getText is the decoded content; other Result data, such as the barcode format, is
        // dropped.
        onReadCallback.onQrRead(it.getText());
    }
}
