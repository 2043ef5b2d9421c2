/*
 * Runnable that sets a Meta value on a LiveData when run and does nothing when the LiveData is
 * null. setValue requires the main thread, so the task has to run there.
 */
package app.cache2;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.database.database.Meta;

public final class MetaUpdateTask implements Runnable {
    public final MutableLiveData liveData;
    public final Meta meta;

    @Override // java.lang.Runnable
    public final void run() {
        MutableLiveData mutableLiveData = this.liveData;
        Meta meta = this.meta;
        Intrinsics.checkNotNullParameter(meta, "$meta");
        if (mutableLiveData != null) {
            mutableLiveData.setValue(meta);
        }
    }

    public MetaUpdateTask(MutableLiveData mutableLiveData, Meta meta) {
        this.liveData = mutableLiveData;
        this.meta = meta;
    }
}
