/*
 * Runnable posted to the main handler by MessageCache.updateMessage that sets a message on its
 * LiveData. A null LiveData, meaning no holder was registered for that id, makes the run a no-op.
 */
package app.cache2;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.database.database.Message;

public final class MessageUpdateTask implements Runnable {
    public final MutableLiveData liveData;
    public final Message message;

    @Override // java.lang.Runnable
    public final void run() {
        MutableLiveData mutableLiveData = this.liveData;
        Message message = this.message;
        Intrinsics.checkNotNullParameter(message, "$message");
        if (mutableLiveData != null) {
            mutableLiveData.setValue(message);
        }
    }

    public MessageUpdateTask(MutableLiveData mutableLiveData, Message message) {
        this.liveData = mutableLiveData;
        this.message = message;
    }
}
