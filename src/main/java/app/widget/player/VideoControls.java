package app.widget.player;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class VideoControls extends com.devbrackets.android.exomedia.ui.widget.controls.DefaultVideoControls {
    public VideoControls(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override // s.g.a.a.e.b.d
    protected void animateVisibility(boolean z) {
        findViewById(org.talnefen.messenger.R.id.exomedia_controls_container).setVisibility(z ? 0 : 8);
        setVisible(z);
    }

    /**
     * ExoMedia 5's mobile controls layout (its VideoControlsMobile is final, so these controls
     * extend DefaultVideoControls with that layout; showing and hiding is done without the fade).
     */
    @Override
    protected int getLayoutResource() {
        return org.talnefen.messenger.R.layout.exomedia_controls_mobile;
    }
}
