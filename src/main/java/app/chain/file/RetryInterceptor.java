/*
 * Repeats a request when proceeding fails. It allows up to five attempts with a five-second pause
 * between them. An exception whose message contains "canceled", in any case, is rethrown at once.
 * So is the exception from the fifth attempt.
 */
package app.chain.file;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class RetryInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) {
        try {
            // The chain must be a RealInterceptorChain; otherwise the cast throws and the outer
            // catch rethrows that exception.
            RealInterceptorChain realChain = (RealInterceptorChain) chain;
            Intrinsics.checkNotNullParameter(realChain, "chain");
            Request request = realChain.request();
            Response response = null;
            // Example: if attempts 1 to 4 time out, the thread sleeps 4 × 5 s = 20 s, and an error
            // on attempt 5 is rethrown.
            int attempt = 1;
            while (true) {
                if (attempt > 5) {
                    break;
                }
                try {
                    response = realChain.proceed(request);
                    break;
                } catch (Exception e) {
                    if (attempt >= 5) {
                        throw e;
                    }
                    String message = e.getMessage();
                    boolean canceled = false;
                    if (message != null) {
                        canceled = kotlin.text.StringsKt.contains(message, "canceled", true);
                    }
                    if (!canceled) {
                        // Blocks the OkHttp thread; an interrupt during the sleep throws
                        // InterruptedException, which is rethrown unchanged.
                        Thread.sleep(5000);
                        attempt++;
                    } else {
                        throw e;
                    }
                }
            }
            Intrinsics.checkNotNull(response);
            return response;
        } catch (Throwable thrown) {
            // Rethrows checked exceptions such as IOException without wrapping, so OkHttp sees the
            // original type.
            throw rethrow(thrown);
        }
    }

    // Rethrows any exception unchanged, checked ones included.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
