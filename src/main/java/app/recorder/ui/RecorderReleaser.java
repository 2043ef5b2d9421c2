/*
 * One-argument function for a doAsync block that releases the owner's MediaRecorder and returns
 * Unit; its argument is only null-checked.
 */
package app.recorder.ui;

import android.media.MediaRecorder;

import app.async.WeakHolder;
import app.audio.playback.VoiceRecorder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RecorderReleaser extends Lambda implements Function1 {

    public final VoiceRecordController owner;

    public RecorderReleaser(VoiceRecordController owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object holder) {
        WeakHolder weakHolder = (WeakHolder) holder;
        Intrinsics.checkNotNullParameter(weakHolder, "$this$doAsync");
        // The recorder is read at call time; after release() a MediaRecorder cannot be used again.
        VoiceRecorder voiceRecorder = owner.recorder;
        MediaRecorder mediaRecorder = voiceRecorder.recorder;
        mediaRecorder.release();
        return Unit.INSTANCE;
    }
}
