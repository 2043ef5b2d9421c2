package app.audio.playback;

import android.net.Uri;

import java.util.Iterator;

import w.p.c.j;

public final class UriObserver extends w.q.a {
    public final VoiceRecorder owner;

    public UriObserver(Object initialValue, Object castInitialValue, VoiceRecorder owner) {
        super(null);
        this.owner = owner;
    }

    @Override
    public void c(w.t.h property, Object oldObject, Object newObject) {
        j.e(property, "property");
        Uri newValue = (Uri) newObject;
        // Listeners get only the new value, in registration order. Adding or removing a listener
        // from inside a callback breaks the ArrayList iterator.
        Iterator<w.p.b.l<Uri, w.i>> it = this.owner.listeners.iterator();
        while (it.hasNext()) {
            it.next().invoke(newValue);
        }
    }
}
