package app.di;

import app.audio.playback.VoicePlayer;
import w.p.b.Function0;
import w.p.c.Lambda;

/**
 * Zero-argument factory. Every invoke returns a new VoicePlayer, never a reused one.
 */
public final class VoicePlayerFactory extends Lambda implements Function0 {
    public static final VoicePlayerFactory INSTANCE = new VoicePlayerFactory();

    public VoicePlayerFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new VoicePlayer();
    }
}
