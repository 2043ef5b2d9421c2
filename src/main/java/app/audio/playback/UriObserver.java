/*
 * Observed delegate behind VoiceRecorder's file: after every assignment it passes the new Uri,
 * possibly null, to each registered listener in the order they were added.
 */
package app.audio.playback;

import android.net.Uri;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class UriObserver extends kotlin.properties.ObservableProperty {
    public final VoiceRecorder owner;

    public UriObserver(Object initialValue, Object castInitialValue, VoiceRecorder owner) {
        super(null);
        this.owner = owner;
    }

    @Override
    public void afterChange(kotlin.reflect.KProperty property, Object oldObject, Object newObject) {
        Intrinsics.checkNotNullParameter(property, "property");
        Uri newValue = (Uri) newObject;
        // No old-versus-new check is made here, so listeners are called even when the value did
        // not change.
        Iterator<kotlin.jvm.functions.Function1<Uri, kotlin.Unit>> it = this.owner.listeners.iterator();
        while (it.hasNext()) {
            it.next().invoke(newValue);
        }
    }
}
