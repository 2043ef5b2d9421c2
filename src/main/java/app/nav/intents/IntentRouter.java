/*
 * Collects intents to start and picks one target for them when the router is constructed. With
 * useBackStack set, intents go into a lazily built IntentBuffer; otherwise they go into a lazily
 * built TaskStackBuilder. Only the target that addIntent actually uses is ever created.
 */
package app.nav.intents;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import java.util.Objects;

import kotlin.LazyKt;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Queues intents either into an {@link IntentBuffer} or a {@link TaskStackBuilder}.
 */
public final class IntentRouter {
    /**
     * Runs on the first getValue, which comes after the constructor has assigned context, so the
     * field read here sees the constructor's value rather than null.
     */
    public final Lazy<IntentBuffer> intentBuffer = LazyKt.lazy(new Function0() {
        @Override
        public Object invoke() {
            Context context = IntentRouter.this.context;
            Intrinsics.checkNotNullParameter(context, "context");
            return new IntentBuffer(context, null);
        }
    });
    public final Lazy<TaskStackBuilder> stackBuilder = LazyKt.lazy(new Function0() {
        @Override
        public Object invoke() {
            return TaskStackBuilder.create(IntentRouter.this.context);
        }
    });
    public final Context context;
    public final boolean useBackStack;

    public IntentRouter(Context context, boolean useBackStack) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.useBackStack = useBackStack;
    }

    public final void addIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The flag is fixed for the life of the router, so every intent from one router lands in
        // the same target, in call order.
        if (this.useBackStack) {
            IntentBuffer buffer = (IntentBuffer) this.intentBuffer.getValue();
            Objects.requireNonNull(buffer);
            Intrinsics.checkNotNullParameter(intent, "intent");
            buffer.intents.add(intent);
        }
        else {
            this.stackBuilder.getValue().addNextIntent(intent);
        }
    }
}
