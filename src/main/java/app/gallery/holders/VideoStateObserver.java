/*
 * Backs the holder's delegated videoState property. After each write it reads the new value as an
 * int and posts a VideoStateUpdater to the holder's main-thread handler, so the play-button icon
 * is always redrawn on the UI thread.
 */
package app.gallery.holders;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

public final class VideoStateObserver extends ObservableProperty<Object> {
    public final Object initialValue;
    public final VideoViewHolder holder;

    public VideoStateObserver(final Object initialValue, final Object startValue, final VideoViewHolder holder) {
        super(startValue);
        this.initialValue = initialValue;
        this.holder = holder;
    }

    @Override
    public void afterChange(final KProperty<?> property, final Object oldValue, final Object newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        // The property only ever receives boxed int state codes from setVideoState, so this cast
        // to Number holds.
        final int newState = ((Number) newValue).intValue();
        VideoViewHolder.mainHandler.post(new VideoStateUpdater(newState, this.holder));
    }
}
