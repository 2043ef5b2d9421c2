/*
 * Callback that receives a WeakHolder. It first clears session data through SessionCleaner, then
 * hands the action, wrapped by ActionWrapper to accept an argument, to UiThreads.postIfAlive
 * together with the holder.
 */
package app.session;

import app.async.UiThreads;
import app.async.WeakHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DoAsyncBlock extends Lambda implements Function1 {
    public final Function0<Unit> action;

    @Override
    public Object invoke(Object arg) {
        WeakHolder<?> holder = (WeakHolder<?>) arg;
        SessionCleaner.INSTANCE.cleanup();
        UiThreads.postIfAlive(holder, new ActionWrapper(action));
        return Unit.INSTANCE;
    }

    public DoAsyncBlock(Function0<Unit> action) {
        super(1);
        this.action = action;
    }
}
