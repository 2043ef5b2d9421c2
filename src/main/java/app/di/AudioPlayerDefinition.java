/*
 * Koin definition lambda that builds the audio player. It hands the player a factory that creates
 * a VoicePlayer on demand, instead of a ready-made one.
 */
package app.di;

import app.audio.playback.AudioPlayer;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AudioPlayerDefinition extends Lambda implements Function2 {
    public static final AudioPlayerDefinition INSTANCE = new AudioPlayerDefinition();

    public AudioPlayerDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // VoicePlayerFactory.INSTANCE is a shared stateless lambda. Each time the player invokes
        // it, it yields a new VoicePlayer.
        return new app.audio.playback.AudioPlayer2(VoicePlayerFactory.INSTANCE);
    }
}
