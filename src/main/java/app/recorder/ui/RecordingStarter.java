/*
 * Runs one start attempt for the owning voice controller, branching on the ordinal of the
 * RECORD_AUDIO permission state. On ordinal 0 it takes audio focus, then configures and starts the
 * controller's VoiceRecorder on a new audio Uri. That branch also launches the recording
 * animations, timer, vibration and listener callback, and clears cancelled. Ordinals 1 and 2 ask
 * for the permission, by system request or by dialog, and set cancelled.
 */
package app.recorder.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.core.types.AttachmentType;
import app.context.ContextProvider;
import app.filecache.store.FileStore;
import app.audio.playback.VoiceRecorder;
import app.permission.MainThreadDispatcher;
import app.permission.PermissionRequester;

import java.io.IOException;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class RecordingStarter implements Runnable {

    public final VoiceRecordController owner;

    public RecordingStarter(VoiceRecordController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        VoiceRecordController voiceRecordController = owner;
        Intrinsics.checkNotNullParameter(voiceRecordController, "this$0");
        // The permission service is fetched from Koin on each run.
        PermissionRequester permSvc = (PermissionRequester) voiceRecordController.getKoin().get(
            Reflection.getOrCreateKotlinClass(PermissionRequester.class), null, null
        );
        // An ordinal above 2 matches no branch, so nothing happens and cancelled keeps its earlier
        // value.
        int ordinal = permSvc.checkPermissionState("android.permission.RECORD_AUDIO").ordinal();
        if (ordinal == 0) {
            // From API 26 the focus request is built with a listener and delayed gain allowed, and
            // stored on the controller before use; requestAudioFocus's result is ignored, so
            // recording goes ahead even if focus is denied or delayed.
            if (Build.VERSION.SDK_INT >= 26) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(2)
                    .setContentType(1).build();

                voiceRecordController.audioFocusRequest =
                    new AudioFocusRequest.Builder(4)
                        .setAudioAttributes(audioAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(
                            voiceRecordController.audioFocusListener
                        ).build();

                AudioFocusRequest audioFocusRequest = voiceRecordController.audioFocusRequest;
                Intrinsics.checkNotNull(audioFocusRequest);
                voiceRecordController.audioManager.requestAudioFocus(audioFocusRequest);
            } else {
                // Below API 26 the stream-based call is made with no listener, so focus changes
                // are not reported.
                voiceRecordController.audioManager.requestAudioFocus(
                    null,
                    3,
                    4
                );
            }

            // This check sits outside the try, so a null recorder throws out of run() before any
            // UI work.
            VoiceRecorder voiceRecorder = voiceRecordController.recorder;
            Objects.requireNonNull(voiceRecorder);
            // If the output Uri cannot be created, the failure goes to recordListener.onError and
            // recorder setup is skipped. Any other exception, including one from prepare() or
            // start(), goes to onError.
            try {
                // The Uri comes from FileStore for an Audio attachment named by createFileName().
                String fileName = voiceRecorder.createFileName();
                Uri uri;
                try {
                    uri = ((FileStore) voiceRecorder.getKoin().get(
                        Reflection.getOrCreateKotlinClass(FileStore.class), null, null
                    )).createUri(AttachmentType.Audio, fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    voiceRecorder.recordListener.onError();
                    uri = null;
                }
                voiceRecorder.setFile(uri);
                if (voiceRecorder.getFile() != null) {
                    // MediaRecorder needs this order: source, output format, encoder settings,
                    // output file, prepare, start. Out of order it throws IllegalStateException,
                    // which the outer catch sends to onError. Values: 44100 Hz sampling, 128000
                    // bit/s (128 kbit/s), one channel.
                    voiceRecorder.recorder.setAudioSource(1);
                    voiceRecorder.recorder.setOutputFormat(2);
                    voiceRecorder.recorder.setAudioEncoder(3);
                    voiceRecorder.recorder.setAudioSamplingRate(44100);
                    voiceRecorder.recorder.setAudioEncodingBitRate(128000);
                    voiceRecorder.recorder.setAudioChannels(1);
                    MediaRecorder mediaRecorder = voiceRecorder.recorder;
                    ContentResolver contentResolver = ((ContextProvider) voiceRecorder.getKoin().get(
                        Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null
                    )).getContext().getContentResolver();
                    Uri outputUri = voiceRecorder.getFile();
                    Intrinsics.checkNotNull(outputUri);
                    // Opened read-write; a null descriptor fails the check below and, like any
                    // exception here, reaches onError.
                    ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(outputUri, "rw");
                    Intrinsics.checkNotNull(descriptor);
                    // The descriptor is closed in finally, whether start() returns or prepare() or
                    // start() throws.
                    try {
                        mediaRecorder.setOutputFile(descriptor.getFileDescriptor());
                        voiceRecorder.recorder.prepare();
                        voiceRecorder.recorder.start();
                    } finally {
                        descriptor.close();
                    }
                    // Reached only when start() returned: the flag is set and the amplitude
                    // runnable is first posted 10 ms later.
                    voiceRecorder.isRecording = true;
                    voiceRecorder.handler.postDelayed(voiceRecorder.amplitudeRunnable, 10L);
                }
            } catch (Exception e) {
                voiceRecorder.onError(e);
            }

            // The steps from here run whether or not the recorder started; each run replaces
            // pendingAnimator with a new AnimatorSet.
            voiceRecordController.pendingAnimator = new AnimatorSet();
            ObjectAnimator recordPointVoiceAnimator =
                ObjectAnimator.ofFloat(
                    voiceRecordController.recordPoint,
                    View.ALPHA,
                    0.0f,
                    1.0f
                ).setDuration(700L);
            Intrinsics.checkNotNullExpressionValue(
                recordPointVoiceAnimator,
                "ofFloat(recordPoint, View.ALPHA, 0f, 1f).setDuration(700)"
            );
            // A repeat count of 50000 means 50001 plays of 700 ms, about 35,000,700 ms or roughly
            // 9.7 hours of blinking.
            recordPointVoiceAnimator.setRepeatCount(50000);
            AnimatorSet animatorSet = voiceRecordController.pendingAnimator;
            Intrinsics.checkNotNull(animatorSet);
            // These checks throw if either background view is null, before any animator starts.
            Intrinsics.checkNotNullExpressionValue(voiceRecordController.bgRecording, "bgRecoding");
            Intrinsics.checkNotNullExpressionValue(voiceRecordController.bgRecordingAmplitude, "bgRecodingAmplitude");
            // All eight animators start together: two scale-ups from createScaleUpAnimator, the
            // 700 ms blink, and five 300 ms fades from transparent to opaque.
            animatorSet.playTogether(
                voiceRecordController.createScaleUpAnimator(voiceRecordController.bgRecording),
                voiceRecordController.createScaleUpAnimator(voiceRecordController.bgRecordingAmplitude),
                recordPointVoiceAnimator,
                ObjectAnimator.ofFloat(
                    voiceRecordController.lockVoiceGroup,
                    View.ALPHA,
                    0.0f,
                    1.0f
                ).setDuration(300L),
                ObjectAnimator.ofFloat(
                    voiceRecordController.grayBottomFill,
                    View.ALPHA,
                    0.0f,
                    1.0f
                ).setDuration(300L),
                ObjectAnimator.ofFloat(
                    voiceRecordController.recordingTime,
                    View.ALPHA,
                    0.0f,
                    1.0f
                ).setDuration(300L),
                ObjectAnimator.ofFloat(
                    voiceRecordController.slideToCancelArrow,
                    View.ALPHA,
                    0.0f,
                    1.0f
                ).setDuration(300L),
                ObjectAnimator.ofFloat(
                    voiceRecordController.slideToCancelText,
                    View.ALPHA,
                    0.0f,
                    1.0f
                ).setDuration(300L)
            );

            AnimatorSet animatorset2 = voiceRecordController.pendingAnimator;
            Intrinsics.checkNotNull(animatorset2);
            // Added before start() so the listener also receives the start callback.
            animatorset2.addListener(
                voiceRecordController.hideRecordingListener
            );
            AnimatorSet animatorSet3 = voiceRecordController.pendingAnimator;
            Intrinsics.checkNotNull(animatorSet3);
            animatorSet3.start();
            // The timer's base is on the elapsed-realtime clock, while startTimeMillis stores
            // wall-clock time; the two values are not comparable.
            voiceRecordController.recordingTime.setBase(SystemClock.elapsedRealtime());
            voiceRecordController.recordingTime.start();
            voiceRecordController.startTimeMillis = System.currentTimeMillis();
            voiceRecordController.vibrate();
            System.out.println("I VIBRATED START");
            VoiceRecordController.RecordingListener recordingListener =
                voiceRecordController.listener;
            if (recordingListener != null) {
                recordingListener.onRecordingIdle();
            }
            // Cleared only in this branch; both permission branches set it to true.
            voiceRecordController.cancelled = false;
        } else if (ordinal == 1) {
            // Below API 23 no request is made, yet cancelled is still set to true; request code
            // 0x133 matches the one the dialog in the next branch gets.
            if (Build.VERSION.SDK_INT >= 23) {
                ((AppCompatActivity) voiceRecordController.context)
                    .requestPermissions(new String[]{ "android.permission.RECORD_AUDIO" }, 0x133);
            }
            voiceRecordController.cancelled = true;
        } else if (ordinal == 2) {
            // Shows the permission dialog with two localized texts, the same request code and a
            // null last argument.
            MainThreadDispatcher permDlgSvc = MainThreadDispatcher.INSTANCE;
            permDlgSvc.showPermissionDialog(
                0x133,
                permDlgSvc.localizedString("permission_audio_access"),
                permDlgSvc.localizedString("permission_warning_audio_access_denied"),
                null
            );
            voiceRecordController.cancelled = true;
        }
    }
}
