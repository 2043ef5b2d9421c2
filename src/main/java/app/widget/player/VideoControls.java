package app.widget.player;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class VideoControls extends s.g.a.a.e.b.d {
    public VideoControls(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override // s.g.a.a.e.b.d
    public void c(boolean z) {
        this.m0.setVisibility(0);
        super.c(z);
    }
}
