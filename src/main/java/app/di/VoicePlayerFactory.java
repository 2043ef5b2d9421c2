/*
 * Stateless zero-argument lambda that constructs a new VoicePlayer each time it is invoked.
 */
package app.di;

import app.audio.playback.VoicePlayer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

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
