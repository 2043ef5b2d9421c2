/*
 * Wraps another RequestBody so uploads report progress: writeTo routes the delegate's output
 * through a counting sink, which hands the listener the cumulative bytes and the total after every
 * write. Content type and length come from the delegate.
 */
package app.chain.file;

import okhttp3.MediaType;
import kotlin.LazyKt;
import okio.Okio;
import okhttp3.RequestBody;

import okio.Sink;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ProgressRequestBody extends RequestBody {

    public final class ProgressSink extends okio.ForwardingSink {
        public long bytesWritten;

        public ProgressSink(Sink delegate) {
            super(delegate);
            Intrinsics.checkNotNullParameter(delegate, "delegate");
        }

        @Override
        public void write(okio.Buffer source, long byteCount) throws java.io.IOException {
            Intrinsics.checkNotNullParameter(source, "source");
            Intrinsics.checkNotNullParameter(source, "source");
            super.write(source, byteCount);
            this.bytesWritten += byteCount;
            // Reports the running count against the lazily computed length; for example, chunks of
            // 8192 and 1808 bytes on a 10000-byte body give (8192, 10000) then (10000, 10000).
            ProgressRequestBody.this.progressListener.invoke(Long.valueOf(this.bytesWritten), (Long) ProgressRequestBody.this.lazyContentLength.getValue());
        }
    }

    public RequestBody delegate;
    public Function2<? super Long, ? super Long, Unit> progressListener;
    public final Lazy lazyContentLength;
    public ProgressSink countingSink;

    public ProgressRequestBody(RequestBody requestBody, Function2<? super Long, ? super Long, Unit> onRequestProgress) {
        Intrinsics.checkNotNullParameter(requestBody, "delegate");
        Intrinsics.checkNotNullParameter(onRequestProgress, "onRequestProgress");
        this.delegate = requestBody;
        this.progressListener = onRequestProgress;
        // The length is asked of the delegate once for progress; an IOException becomes -1, which
        // the listener then receives as the total.
        this.lazyContentLength = LazyKt.lazy(new Function0<Long>() {
            @Override
            public Long invoke() {
                try {
                    return ProgressRequestBody.this.delegate.contentLength();
                } catch (java.io.IOException e) {
                    return -1L; // unknown length
                }
            }
        });
    }

    @Override
    public long contentLength() throws java.io.IOException {
        // Unlike the progress total, this asks the delegate on every call and lets IOException
        // propagate.
        return this.delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return this.delegate.contentType();
    }

    @Override
    public void writeTo(okio.BufferedSink sink) throws java.io.IOException {
        Intrinsics.checkNotNullParameter(sink, "sink");
        // A fresh sink per writeTo resets bytesWritten to 0, so a repeated write counts from the
        // start again.
        this.countingSink = new ProgressSink(sink);
        ProgressSink progressSink = this.countingSink;
        Intrinsics.checkNotNull(progressSink);
        okio.BufferedSink buffered = Okio.buffer(progressSink);
        this.delegate.writeTo(buffered);
        // Without the flush, bytes still held in the buffer would never reach the counting sink or
        // the real sink.
        buffered.flush();
    }
}
