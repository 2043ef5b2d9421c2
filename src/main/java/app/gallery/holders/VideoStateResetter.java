/*
 * A Kotlin one-argument function that puts its stored holder into state 3, the retry-icon state.
 * prepareVideo posts it when its file check finds the file absent.
 */
package app.gallery.holders;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class VideoStateResetter extends Lambda<Unit> implements Function1<VideoViewHolder, Unit> {
    public final VideoViewHolder holder;

    public VideoStateResetter(final VideoViewHolder holder) {
        super(1);
        this.holder = holder;
    }

    @Override
    public Unit invoke(final VideoViewHolder target) {
        Intrinsics.checkNotNullParameter(target, "it");
        // The argument is only null-checked, and the change is made to the captured holder.
        this.holder.setVideoState(3);
        return Unit.INSTANCE;
    }
}
