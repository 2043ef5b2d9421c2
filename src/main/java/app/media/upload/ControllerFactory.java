/*
 * Zero-argument Kotlin function that serves as the lazy initializer for the voice player. Each
 * invoke builds a new VoicePlayer, and one shared INSTANCE serves every controller.
 */
package app.media.upload;

import app.audio.playback.VoicePlayer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Создаёт VoicePlayer
 * для отложенной инициализации
 */
public final class ControllerFactory extends Lambda implements Function0 {
    public static final ControllerFactory INSTANCE = new ControllerFactory();

    @Override
    public Object invoke() {
        return new VoicePlayer();
    }

    public ControllerFactory() {
        // The 0 passed to Lambda is the function's arity.
        super(0);
    }
}
