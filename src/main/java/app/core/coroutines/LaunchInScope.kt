package app.core.coroutines

import app.async.UiThreads
import app.async.WeakHolder
import java.util.concurrent.Future

/**
 * doAsync (UiThreads.submitWeak) under the name the chat screen calls: runs [block] off the
 * caller's thread with a weak holder of the receiver; errors are printed.
 */
@Suppress("UNCHECKED_CAST")
fun Any.launchInScope(block: (WeakHolder<*>) -> Any?): Future<*> =
    UiThreads.submitWeak(this, block as Function1<WeakHolder<*>, Unit>)
