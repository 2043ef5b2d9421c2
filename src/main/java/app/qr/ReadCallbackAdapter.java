package app.qr;

import s.j.f.k;

import kotlin.jvm.internal.Intrinsics;

public final class ReadCallbackAdapter {
    public final ReadCallback readCallback;

    public ReadCallbackAdapter(ReadCallback readCallback) {
        this.readCallback = readCallback;
    }

    /**
     * Forwards it.a unchanged to the wrapped callback. Nothing is filtered or parsed here.
     */
    public final void onResult(k it) {
        ReadCallback onReadCallback = readCallback;
        Intrinsics.checkNotNullParameter(onReadCallback, "$onReadCallback");
        Intrinsics.checkNotNullParameter(it, "it");
        onReadCallback.onQrRead(it.a);
    }
}
