/*
 * Ties the shared pool and the main Handler together: submitWeak runs a task off the UI thread
 * holding only a weak reference to its target, while runOnUiThread and postIfAlive run code on the
 * main thread, directly when already there or else by posting. A task submitted through submitWeak
 * receives a WeakHolder it can pass to postIfAlive, which skips the work once the target has been
 * collected.
 */
package app.async;

import android.content.Context;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class UiThreads {
    /**
     * Set from ThrowablePrinter.INSTANCE in the static initializer.
     */
    public static final Function1<Throwable, Unit> printErrorHandler;

    /**
     * Runs the task on the background executor with a weak reference to obj.
     * The passed error handler is not used: bit 0 of defaults selects the
     * printing handler, otherwise errors are ignored.
     */
    public static Future submitWeak(Object obj, Function1 onError, Function1 task, int defaults) {
        // Example: defaults 1 or 3 selects printing; 0 or 2 leaves the handler null, so SafeTask
        // drops the task's errors.
        Function1 errorHandler = (defaults & 1) != 0 ? printErrorHandler : null;
        Intrinsics.checkNotNullParameter(task, "task");
        // The holder keeps only a WeakReference, so it does not keep obj reachable while the task
        // waits or runs.
        WeakHolder holder = new WeakHolder(new WeakReference(obj));
        SafeTask safeTask = new SafeTask(task, holder, errorHandler);
        Intrinsics.checkNotNullParameter(safeTask, "task");
        // SafeTask catches the task's exceptions, so they go to the error handler rather than to
        // this Future.
        Future future = BackgroundExecutor.executor.submit(new FunctionCallable(safeTask));
        Intrinsics.checkNotNullExpressionValue(future, "executor.submit(task)");
        return future;
    }

    public static final void runOnUiThread(Context context, Function1<? super Context, Unit> f) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(f, "f");
        // Comparing loopers detects the main thread; there f runs synchronously before this method
        // returns, otherwise it runs later and this returns at once.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            f.invoke(context);
        } else {
            UiContextRunnable runnable = new UiContextRunnable(f, context);
            MainHandler.mainHandler.post(runnable);
        }

    }

    public static final <T> boolean postIfAlive(WeakHolder<T> holder, Function1<? super T, Unit> f) {
        Intrinsics.checkNotNullParameter(holder, "<this>");
        Intrinsics.checkNotNullParameter(f, "f");
        // The referent is read once into a strong local, so it cannot be collected between this
        // check and the call or the posted runnable.
        T value = holder.ref.get();
        if (value != null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                f.invoke(value);
            } else {
                ValueActionRunnable<T> runnable = new ValueActionRunnable<>(f, value);
                MainHandler.mainHandler.post(runnable);
            }

            // True means f ran or was queued, not that it has finished; false means the referent
            // was already gone and f is never called.
            return true;
        } else {
            return false;
        }
    }

    static {
        printErrorHandler = (Function1) ThrowablePrinter.INSTANCE;
    }

    /** The Kotlin callers' form: errors are printed (mask bit 0), as with the default handler. */
    public static Future submitWeak(Object obj, Function1<? super WeakHolder, Unit> task) {
        return submitWeak(obj, null, task, 1);
    }
}
