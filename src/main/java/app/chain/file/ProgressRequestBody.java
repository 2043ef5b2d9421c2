package app.chain.file;

import okhttp3.MediaType;
import kotlin.LazyKt;
import okio.Okio;
import okhttp3.RequestBody;

import b0.s_2;
import okio.Sink;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps another body. While it is written, progressListener gets the running count and the value
 * of lazyContentLength.
 */
public final class ProgressRequestBody extends RequestBody {

    public final class ProgressSink extends okio.ForwardingSink {
        public long bytesWritten;

        public ProgressSink(Sink delegate) {
            super(delegate);
            Intrinsics.checkNotNullParameter(delegate, "delegate");
        }

        @Override
        public void A(okio.Buffer source, long byteCount) {
            Intrinsics.checkNotNullParameter(source, "source");
            Intrinsics.checkNotNullParameter(source, "source");
            d0.A(source, byteCount);
            // Running total for this sink only. Each call to c() makes a new sink that starts
            // again from zero.
            this.bytesWritten += byteCount;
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
        this.lazyContentLength = LazyKt.lazy(new Function0<Long>() {
            @Override
            public Long invoke() {
                return ProgressRequestBody.this.delegate.a();
            }
        });
    }

    @Override
    public long a() {
        return this.delegate.a();
    }

    @Override
    public MediaType b() {
        return this.delegate.b();
    }

    @Override
    public void c(okio.BufferedSink sink) {
        Intrinsics.checkNotNullParameter(sink, "sink");
        // A fresh sink per write, so writing the body a second time reports from zero again.
        this.countingSink = new ProgressSink(sink);
        ProgressSink progressSink = this.countingSink;
        Intrinsics.checkNotNull(progressSink);
        okio.BufferedSink buffered = Okio.buffer(progressSink);
        // The delegate writes into the wrapper built around progressSink, not into sink directly.
        // That path is how its bytes reach the counter.
        this.delegate.c(buffered);
        ((s_2) buffered).flush();
    }
}
