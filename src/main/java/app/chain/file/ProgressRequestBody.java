package app.chain.file;

import a0.b0_2;
import a0.j0;

import b0.s_2;
import b0.x_2;

import w.Lazy;
import w.Unit;
import w.p.b.Function0;
import w.p.b.Function2;
import w.p.c.Intrinsics;

/**
 * Wraps another body. While it is written, progressListener gets the running count and the value
 * of lazyContentLength.
 */
public final class ProgressRequestBody extends j0 {

    public final class ProgressSink extends b0.j {
        public long bytesWritten;

        public ProgressSink(x_2 delegate) {
            super(delegate);
            Intrinsics.e(delegate, "delegate");
        }

        @Override
        public void A(b0.e source, long byteCount) {
            Intrinsics.e(source, "source");
            Intrinsics.e(source, "source");
            d0.A(source, byteCount);
            // Running total for this sink only. Each call to c() makes a new sink that starts
            // again from zero.
            this.bytesWritten += byteCount;
            ProgressRequestBody.this.progressListener.invoke(Long.valueOf(this.bytesWritten), (Long) ProgressRequestBody.this.lazyContentLength.getValue());
        }
    }

    public j0 delegate;
    public Function2<? super Long, ? super Long, Unit> progressListener;
    public final Lazy lazyContentLength;
    public ProgressSink countingSink;

    public ProgressRequestBody(j0 requestBody, Function2<? super Long, ? super Long, Unit> onRequestProgress) {
        Intrinsics.e(requestBody, "delegate");
        Intrinsics.e(onRequestProgress, "onRequestProgress");
        this.delegate = requestBody;
        this.progressListener = onRequestProgress;
        this.lazyContentLength = s.j.a.c.c.n.f.q1(new Function0<Long>() {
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
    public b0_2 b() {
        return this.delegate.b();
    }

    @Override
    public void c(b0.g sink) {
        Intrinsics.e(sink, "sink");
        // A fresh sink per write, so writing the body a second time reports from zero again.
        this.countingSink = new ProgressSink(sink);
        ProgressSink progressSink = this.countingSink;
        Intrinsics.c(progressSink);
        b0.g buffered = s.j.a.c.c.n.f.o(progressSink);
        // The delegate writes into the wrapper built around progressSink, not into sink directly.
        // That path is how its bytes reach the counter.
        this.delegate.c(buffered);
        ((s_2) buffered).flush();
    }
}
