package app.async

import java.util.concurrent.Future

/**
 * Kotlin callers' form of [UiThreads.doAsync] (anko's `doAsync`): runs [task] off the caller's
 * thread with a weak holder of the receiver; errors are printed, as with the default handler.
 */
@Suppress("UNCHECKED_CAST")
fun <T> T.doAsync(task: WeakHolder<T>.() -> Unit): Future<*> =
    UiThreads.submitWeak(this, task as Function1<WeakHolder<*>, Unit>)
