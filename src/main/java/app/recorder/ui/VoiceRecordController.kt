/*
 * Drives a ticket's hold-to-record voice panel. Touch events start the recorder after a delay,
 * fade and cancel it on a leftward drag, lock it on an upward drag, and stop it on release. A long
 * enough recording is checked against the database, uploaded through TicketSyncOperations and
 * stored as an uploading attachment and a message draft, and for positive ticket ids also as a
 * local Attachment row; then the playback preview is shown. deleteDraftFile undoes that storage
 * and posts deletion events, while restoreDraftAttachment rebuilds the preview from a stored
 * single voice attachment and downloads it first when needed. The fields recorder, isLocked,
 * cancelled, isSaved and the animator fields are shared by the touch handling, the recorder
 * callbacks and the EventBus subscribers.
 */
package app.recorder.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import app.ui.keyboard.KeyboardHeightDetector
import app.ui.keyboard.KeyboardPanelCallbacks
import app.audio.playback.WaveformExtractor
import app.audio.playback.AudioFile
import app.audio.playback.AudioSession
import app.audio.playback.PlaybackControl
import app.audio.playback.VoiceRecorder.RecordListener
import app.audio.playback.VoiceRecorder
import app.audio.playback.AudioPlayer
import app.async.doAsync
import app.chain.api.ChainStore
import app.chat.send.TicketSyncOperations
import app.context.ContextProvider
import app.core2.ElapsedTime
import app.core.UriCountChecker
import app.data.repository.DraftRepository
import app.data.repository.MetaRepository
import app.data.repository.UploadingAttachmentRepository
import app.events.upload.OnAttachmentsSetChanged
import app.events.upload.OnVoiceDeleted
import app.events.upload.OnVoiceRecorded
import app.transfer.event.FileDownloadErrorEvent
import app.transfer.event.FileDownloadSuccessEvent
import app.transfer.event.FileUploadErrorEvent
import app.chat.event.TicketId
import app.filecache.store.FileStore
import app.gallery.GalleryFileData
import app.gallery.GalleryFileProperties
import app.settings2.AppSettings
import app.message.data.MessageStore
import app.theme.api.ResourceService
import app.draft.callback.DraftCallback
import app.ticket.draft.TicketDraft
import app.attachment.task.upload.CreateUploadAttachment
import app.upload.UploadOptions
import app.core.types.AttachmentType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.talnefen.messenger.database.database.Attachment
import org.talnefen.messenger.database.database.DatabaseService
import org.talnefen.messenger.database.database.MessageDraft
import org.talnefen.messenger.database.database.UploadingAttachment
import org.talnefen.messenger.view.sound.VisualAmplitudeSoundView
import org.koin.core.KoinComponent
import org.koin.core.get
import org.talnefen.messenger.R
import java.util.Locale

/**
 * Implements RecordListener so the VoiceRecorder built below reports errors and amplitudes here,
 * and PlaybackControl so the AudioSession can flip the play icon through pause and resume. The
 * NewApi suppression covers calls such as setTransitionAlpha and Handler.hasCallbacks, each of
 * which sits in a try block whose catch supplies a fallback.
 */
@SuppressLint("NewApi")
class VoiceRecordController(
    @JvmField var listener: RecordingListener?, voiceLayout: ViewGroup, @JvmField val ticketId: Long
) : KoinComponent, RecordListener, PlaybackControl {

    /**
     * Callbacks to the host screen: onHoldHint comes from resetToHoldHint, onRecordingError from
     * showError and onUploadError, onRecordingCancelled from cancelRecording and deleteDraftFile,
     * onRecordingFinished from a saved stopRecording, and onDraftReady from onDownloadSuccess.
     */
    interface RecordingListener {
        fun onHoldHint()
        fun onRecordingError()
        fun onRecordingCancelled()
        fun onRecordingFinished(ok: Boolean)
        fun onRecordingIdle()
        fun onDraftReady()
    }

    /**
     * Root view of the panel. showRecordingUi and hideRecordingListener make it visible, and
     * animationEndListener makes it invisible when a hide animation finishes.
     */
    val containerLayout = voiceLayout
    @JvmField
    val context: Context = get<ContextProvider>().context
    @JvmField
    val hintPresenter = AlertHelper()

    /**
     * Only used by abandonAudioFocus on systems older than API 26, where focus is given up by
     * listener rather than by request.
     */
    @JvmField
    var audioFocusListener: AudioManager.OnAudioFocusChangeListener = AudioFocusListener.INSTANCE
    @JvmField
    val audioManager: AudioManager
    /**
     * Pixel dimensions read on first use. onAmplitude sizes the amplitude circle as maxSize times
     * a 0..1 factor plus base80 for height and base60 for width.
     */
    val maxSize by lazy { get<ContextProvider>().context.resources.getDimension(R.dimen.max_size) }
    val base60 by lazy { get<ContextProvider>().context.resources.getDimension(R.dimen.base_60) }
    val base80 by lazy { get<ContextProvider>().context.resources.getDimension(R.dimen.base_80) }
    /**
     * Set by the upward swipe in handleTouch; while true, handleTouch stops driving the slide UI.
     * cancelRecording, showError, resetToHoldHint and deleteDraftFile clear it.
     */
    var isLocked = false
    @JvmField
    val recordPoint = voiceLayout.findViewById<ImageView>(R.id.record_point)
    @JvmField
    val recordingTime = voiceLayout.findViewById<Chronometer>(R.id.chronometer)
    @JvmField
    val slideToCancelArrow =
        voiceLayout.findViewById<ImageView>(R.id.slide_to_cancel_arrow_imageview)
    @JvmField
    val slideToCancelText = voiceLayout.findViewById<TextView>(R.id.slide_to_cancel_textView)
    val cancelTextInLockMode =
        voiceLayout.findViewById<TextView>(R.id.cancel_text_in_lock_mode)
    val sendVoiceImageView = voiceLayout.findViewById<ImageView>(R.id.send_voice_imageview)
    val playAudio = voiceLayout.findViewById<ImageView>(R.id.lifecache_play_audio)
    @JvmField
    val visualAmplitude = voiceLayout.findViewById<VisualAmplitudeSoundView>(R.id.visual_amplitude)
    val timeVoice = voiceLayout.findViewById<TextView>(R.id.time_voice)
    @JvmField
    val bgRecording = voiceLayout.findViewById<ImageView>(R.id.bg_recording)
    @JvmField
    val bgRecordingAmplitude = voiceLayout.findViewById<ImageView>(R.id.bg_recording_amplitude)
    val arrowUpInLockMode = voiceLayout.findViewById<ImageView>(R.id.arrow_up_in_lock_mode)
    @JvmField
    val lockVoiceGroup = voiceLayout.findViewById<LinearLayout>(R.id.lock_voice_group)
    val stopRecOval = voiceLayout.findViewById<View>(R.id.stop_rec_oval)
    val stopRecRectangle = voiceLayout.findViewById<View>(R.id.stop_rec_rectangle)
    val slideGroup = voiceLayout.findViewById<Group>(R.id.slide_group)
    val recordGroup = voiceLayout.findViewById<Group>(R.id.record_group)
    val playbackGroup = voiceLayout.findViewById<Group>(R.id.playback_group)
    val lifecacheProgressBar = voiceLayout.findViewById<ProgressBar>(R.id.lifecache_progress)
    @JvmField
    val grayBottomFill = voiceLayout.findViewById<View>(R.id.gray_background_bottom_fill)
    val blueBackgroundPreviewFill = voiceLayout.findViewById<View>(R.id.blue_background_preview_fill)
    /**
     * Playback model for the preview: uriObserver copies the recorder's URI into it, and
     * stopRecording and restoreDraftAttachment set its duration.
     */
    val file = AudioFile()
    @JvmField
    val progressHolder =
        AudioSession(file, visualAmplitude, null, this, null)
    val uriObserver: (Uri?) -> Unit = { uri: Uri? ->
        file.uri = uri
    }
    /**
     * URIs whose upload failed, added by onUploadError. When stopRecording meets a URI from this
     * list, it cancels the new upload job instead of storing a draft.
     */
    val pendingUploads = ArrayList<Uri>()
    @JvmField
    val recorder: VoiceRecorder = VoiceRecorder(this)
    val touchHandler: KeyboardHeightDetector

    @JvmField
    var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Cancelled before showRecordingUi and playHideAnimations start new animations, so two
     * animations never drive the same views at once.
     */
    @JvmField
    var pendingAnimator: AnimatorSet? = null
    /**
     * Preview fade-in set by showRecordingUi; playHideAnimations cancels it so a hide started
     * mid-show is not overridden.
     */
    var showAnimator: AnimatorSet? = null
    /**
     * Lock-mode animation started by handleTouch, kept here so playHideAnimations can cancel it.
     */
    var slideCancelAnimator: AnimatorSet? = null
    /**
     * stopRecording subtracts this from the stop time. While it is still 0, the difference is the
     * whole epoch time, so the short-press branch is never taken.
     */
    @JvmField
    var startTimeMillis = 0L
    var stopTimeMillis = 0L
    /**
     * Exponential moving average of recorder amplitudes kept between onAmplitude calls.
     */
    var smoothedAmplitude: Float = 0f
    /**
     * Raw touch origin, where 0 means not yet set. It is captured on the first non-up event and
     * reset to 0 on release, so a touch at raw coordinate 0 is captured again on the next event.
     */
    var touchStartX = 0
    var touchStartY = 0
    /**
     * Set by stopRecording, cancelRecording and the quick-release path in handleTouch. Once true,
     * release no longer calls stopRecording and the swipe-up lock is ignored. isRecordingActive
     * then depends on isSaved.
     */
    @JvmField
    var cancelled = false
    /**
     * True only after stopRecording has published a non-empty file; every error, cancel and delete
     * path sets it back to false.
     */
    var isSaved = false

    init {
        // Each click listener receives this controller, so the buttons act on the same recorder
        // and state as the touch handling.
        playAudio.setOnClickListener(NavigateClickListener(this))
        sendVoiceImageView.setOnClickListener(FinishClickListener(this))
        cancelTextInLockMode.setOnClickListener(CancelClickListener(this))
        stopRecOval.setOnClickListener(StopClickListener(this))
        arrowUpInLockMode.setOnClickListener(StartClickListener(this))
        // Setting any click listener makes the gray fill clickable, so taps on it are consumed
        // there instead of reaching views beneath it.
        grayBottomFill.setOnClickListener(NoOpClickListener.INSTANCE)

        // uriObserver writes whatever URI it is given into file.uri, keeping the playback model on
        // the same URI as the recorder.
        recorder.addListener(uriObserver)

        slideToCancelText.text = getString("swipeToCancel")
        cancelTextInLockMode.text = getString("cancelThis")

        // Assigned here rather than at declaration because audioManager is a non-null val declared
        // without an initializer.
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Posted to the view's queue, so AmplitudeUpdater runs later on the UI thread instead of
        // inside the constructor.
        visualAmplitude?.post(AmplitudeUpdater(this))
        // The keyboard height is used only to lift alerts above the keyboard; the panel itself
        // always reports as not visible.
        val call: KeyboardPanelCallbacks = object : KeyboardPanelCallbacks {
            override fun showPanel(keyboardHeight: Int) {
                hintPresenter.extraMargin = keyboardHeight
            }

            override fun hidePanel() {
                hintPresenter.extraMargin = 0
            }

            override fun getContext(): Context {
                return this@VoiceRecordController.context
            }

            override fun getWindow(): Window {
                return (this@VoiceRecordController.context as Activity).window
            }

            override fun isPanelVisible(): Boolean {
                return false
            }
        }
        // Starts watching keyboard height as soon as the controller is built.
        touchHandler = KeyboardHeightDetector(voiceLayout, call).apply {
            startListening()
        }
    }

    /**
     * Attached by showRecordingUi. When the preview fade starts, it hides all recording and lock
     * views and shows the gray fill and the playback group in one step.
     */
    val slideInListener = object: AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            recordGroup.visibility = View.GONE
            bgRecording.visibility = View.INVISIBLE
            bgRecordingAmplitude.visibility = View.INVISIBLE
            lockVoiceGroup.visibility = View.GONE
            slideGroup.visibility = View.GONE
            arrowUpInLockMode.visibility = View.GONE
            cancelTextInLockMode.visibility = View.GONE
            grayBottomFill.visibility = View.VISIBLE
            playbackGroup.visibility = View.VISIBLE
        }
    }

    @JvmField
    val hideRecordingListener = object: AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            containerLayout.visibility = View.VISIBLE
            playbackGroup.visibility = View.GONE
            cancelTextInLockMode.visibility = View.GONE
            slideGroup.visibility = View.GONE
            arrowUpInLockMode.visibility = View.GONE
            bgRecording.visibility = View.VISIBLE
            bgRecordingAmplitude.visibility = View.VISIBLE
            lockVoiceGroup.visibility = View.VISIBLE
            grayBottomFill.visibility = View.VISIBLE
            recordGroup.visibility = View.VISIBLE
        }
    }

    /**
     * Attached to the lock animation in handleTouch. At the start it shows the lock-mode controls.
     * At the end it puts the slide arrow and text back to offset 0 with transition alpha 0 and
     * hides them, so a later gesture starts from a clean state.
     */
    val slideCancelListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
            super.onAnimationEnd(animation, isReverse)
            slideToCancelText.translationX = 0.0f
            setAlphaCompat(slideToCancelText, 0.0f)
            slideToCancelArrow.translationX = 0.0f
            setAlphaCompat(slideToCancelArrow, 0.0f)
            lockVoiceGroup.visibility = View.GONE
            slideToCancelArrow.visibility = View.GONE
            slideToCancelText.visibility = View.GONE
        }

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            arrowUpInLockMode.visibility = View.VISIBLE
            slideGroup.visibility = View.VISIBLE
            cancelTextInLockMode.visibility = View.VISIBLE
        }
    }

    /**
     * Added by playHideAnimations; the container becomes invisible only after every fade in the
     * set has finished.
     */
    val animationEndListener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            containerLayout.visibility = View.INVISIBLE
        }
    }
    /**
     * Created on the constructing thread's looper; handleTouch posts longPress to it and later
     * checks whether it is still pending.
     */
    val handler = Handler()
    /**
     * Posted 200 ms after ACTION_DOWN. If the finger lifts before it runs, handleTouch removes it
     * and treats the touch as a quick tap.
     */
    val longPress = RecordingStarter(this)

    /**
     * handleTouch reads transitionAlpha back to decide when to cancel, so values written here also
     * feed that check. On API 29 and up a failure leaves the view unchanged.
     */
    fun setAlphaCompat(view: View, alpha: Float) {
        try {
            // Try the modern way first
            view.setTransitionAlpha(alpha)
        } catch (e: Throwable) {
            // If it fails and we're on old system, use the old way
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                view.alpha = alpha
            }
        }
    }

    /**
     * Ends a recording. A short press turns into the hold hint. Otherwise the ticket must still
     * exist, the recorder is stopped, and a file with positive duration is uploaded, stored as
     * draft records, announced on EventBus and shown as a preview. The ok flag is passed through
     * unchanged to onRecordingFinished.
     */
    fun stopRecording(ok: Boolean) {
        abandonAudioFocus()

        // Worked case: start 10_000 and stop 10_350 give 350, which is under 400, so the file is
        // deleted and the hint is shown; a stop at 12_000 gives 2000 and goes on to saving.
        stopTimeMillis = System.currentTimeMillis()
        // Set before any branch, so later touch events cannot call stopRecording again or lock the
        // finished recording.
        cancelled = true

        // Too short a press is treated as a hint, not a recording
        if (stopTimeMillis - startTimeMillis < 400) {
            deleteRecordingFile()
            vibrate()
            println("I VIBRATED SHORT")
            resetToHoldHint()
            isSaved = false
        } else {
            // Both the ticket row and its meta must exist with status and statusId other than -1.
            // Anything thrown counts as a missing ticket, which leads to the ticketWasDeleted
            // alert and deleteDraftFile.
            val ticketExists = try {
                val ticket = get<DatabaseService>().findTicketById(ticketId)
                if (ticket != null && ticket.status != -1) {
                    val meta = get<MetaRepository>().getMeta(ticketId)
                    meta != null && meta.statusId != -1
                } else {
                    false
                }
            } catch (th: Throwable) {
                false
            }
            if (ticketExists) {
                val voiceRecorder = recorder

                // A failure while stopping is passed to the recorder's own onError, and the flow
                // continues to the file check below.
                try {
                    if (voiceRecorder.isRecording) {
                        voiceRecorder.recorder.stop()
                        voiceRecorder.isRecording = false
                    }
                } catch (e: Exception) {
                    voiceRecorder.onError(e)
                }

                // Publishing needs a recorder file whose FileStore duration is above 0; otherwise
                // the user sees the file_was_not_saved error.
                if (isFileNonEmpty()) {
                    visualAmplitude.post(AmplitudeResetter(this))
                    // isFileNonEmpty has just returned true, which requires recorder.file to be
                    // non-null.
                    val voiceUri = recorder.file!!

                    val findTicketById = get<DatabaseService>().findTicketById(ticketId)

                    if (findTicketById == null) {
                        hintPresenter.getActivity()
                            .runOnUiThread(MessageRunnable(hintPresenter, "ticketWasDeleted"))
                    } else {
                        val uriSize = get<FileStore>().getDuration(voiceUri)
                        val uriExtension = get<FileStore>().getUriExtension(voiceUri)
                        val isSecret = findTicketById.isSecret
                        val uriPath = get<FileStore>().getUriPath(voiceUri)
                        val createUploadAttachment =
                            UploadOptions.CREATOR.createOptions(ticketId, isSecret)
                        // The returned job id is reused as the attachment's send timestamp, as the
                        // draft's id and string, and, negated, as the local Attachment id; job 42
                        // gives local id -42.
                        val attachmentJobId = get<TicketSyncOperations>()
                            .uploadFile(voiceUri, createUploadAttachment)

                        val voiceRecordingDuration = recorder.duration
                        file.duration = voiceRecordingDuration
                        val md5 = get<FileStore>().getFileHash(voiceUri)
                        val voiceUriString = voiceUri.toString()

                        val fileData = GalleryFileData(
                            voiceUri, voiceUriString, uriPath, uriSize, uriExtension,
                            GalleryFileProperties(0, 0, voiceRecordingDuration), null
                        )
                        // The cast requires CreateUploadAttachment to produce an
                        // UploadingAttachment; any other result throws here.
                        val attachment = CreateUploadAttachment(attachmentJobId, ticketId, fileData)
                            .invoke().value as UploadingAttachment

                        attachment.setSendTimestamp(attachmentJobId)
                        val mp3File = MessageDraft(ticketId, "", attachmentJobId, attachmentJobId.toString(), 0L)

                        // A URI that already failed to upload gets its fresh job cancelled, and
                        // nothing is written to the draft stores.
                        if (pendingUploads.contains(voiceUri)) {
                            get<TicketSyncOperations>().cancel(attachmentJobId, ticketId)
                        } else {
                            // The stores are written before the two events are posted, so
                            // subscribers reading the repositories on those events find the new
                            // attachment.
                            get<UploadingAttachmentRepository>().insertUploadingAttachments(attachment)
                            TicketDraft.factory.forTicket(ticketId).addAttachment(attachment)
                            TicketDraft.factory.forTicket(ticketId).isDirty = true
                            get<DraftRepository>().saveDraft(mp3File)
                            EventBus.getDefault().post(OnAttachmentsSetChanged(1))
                            EventBus.getDefault().post(OnVoiceRecorded(ticketId, voiceUri))

                            // Only positive ticket ids also get a local Attachment row;
                            // deleteDraftFile later removes it by its voice mime type.
                            if (ticketId > 0) {
                                val mimeType = get<FileStore>().getUriExtension(voiceUri)
                                val memberId = get<AppSettings>().ticketUpdateLastTime
                                val draftAttachment = Attachment(
                                    -attachmentJobId,
                                    uriPath,
                                    null,
                                    null,
                                    mimeType,
                                    uriSize,
                                    0,
                                    0,
                                    -1L,
                                    0L,
                                    ticketId,
                                    memberId,
                                    System.currentTimeMillis(),
                                    null,
                                    ""
                                )
                                draftAttachment.setDeviceFileUri(voiceUri.toString())
                                draftAttachment.setDuration(voiceRecordingDuration)
                                draftAttachment.setMd5(md5)
                                draftAttachment.setPlainFileHash(md5)
                                get<DatabaseService>().insertOrReplaceAttachments(draftAttachment)
                            }
                        }
                    }
                    // The preview shows the chronometer's final text as the voice length, with the
                    // play icon in its idle state.
                    showRecordingUi()
                    timeVoice.text = recordingTime.text
                    updatePlayIcon(false)
                    isSaved = true
                    listener?.onRecordingFinished(ok)
                } else {
                    isSaved = false
                    showError("file_was_not_saved")
                }
            } else {
                // The ticket is gone. The user is alerted on the UI thread, and deleteDraftFile
                // clears any stored voice records and hides the panel.
                hintPresenter.getActivity()
                    .runOnUiThread(MessageRunnable(hintPresenter, "ticketWasDeleted"))
                isSaved = false
                deleteDraftFile()
            }
        }
    }

    /**
     * Drops the recorder's URI unless the ticket's draft holds exactly one voice attachment; a
     * missing draft or a null attachment list also clears it.
     */
    fun resetFileIfNoVoiceDraft() {
        val draft = get<DraftRepository>().getDraft(ticketId)
        val attachments = draft?.attachments
        if (attachments == null || !isSingleVoiceAttachment(attachments)) {
            recorder.file = null
        }
    }

    /**
     * Recorder failure callback. showError(null) shows only the base recordingError text, then the
     * partial recording is reset and deleted.
     */
    override fun onError() {
        isSaved = false
        showError(null)
        deleteRecordingFile()
    }

    /**
     * Smooths amplitudes as 0.3 new plus 0.7 old and scales by 2000, capped at 1. For example, old
     * 1000 and new 3000 give 1600, a factor of 0.8, and height maxSize*0.8 plus base80. Both
     * getLayoutParams calls return the same object, so one requestLayout applies both sizes.
     */
    override fun onAmplitude(amplitude: Float) {
        smoothedAmplitude = 0.3f * amplitude + 0.7f * smoothedAmplitude

        val multiplier = smoothedAmplitude / 2000f

        val max = 1f
        val x1 = if (multiplier > max)
            max
        else
            multiplier

        val params = bgRecordingAmplitude.getLayoutParams()

        params.height = (maxSize * x1 + base80).toInt()

        val paramsWidth = bgRecordingAmplitude.getLayoutParams()

        paramsWidth.width = (maxSize * x1 + base60).toInt()

        bgRecordingAmplitude.requestLayout()
    }

    /**
     * Does nothing unless the recorder is running. The file is deleted on a background thread,
     * while the timer, the record dot animation, the listener and the hide animation are handled
     * at once.
     */
    fun cancelRecording() {
        if (recorder.isRecording) {
            deleteRecordingFile()

            abandonAudioFocus()

            cancelled = true
            recordingTime.stop()
            recordPoint.clearAnimation()
            vibrate()
            println("I VIBRATED CANCEL")

            isSaved = false
            listener?.onRecordingCancelled()
            isLocked = false
            playHideAnimations()
        }
    }

    /**
     * pause passes true, which selects ic_pause; resume below passes false, which selects
     * ic_play_arrow.
     */
    override fun pause() {
        updatePlayIcon(true)
    }

    // Метод для обновления иконки Play/Pause
    fun updatePlayIcon(isPlaying: Boolean) {
        val iconRes = if (isPlaying) {
            // Нужна иконка паузы
            R.drawable.ic_pause
        } else {
            // Нужна иконка воспроизведения
            R.drawable.ic_play_arrow
        }
        playAudio.setImageResource(iconRes)
    }

    /**
     * Removes every stored trace of the ticket's voice draft: uploading and draft attachments with
     * the voice mime type, the message draft, and either a ticket sync or an unpin plus draft-text
     * reset. It then posts deletion events, queues the file for deletion, hides the panel and
     * resets playback to 0.
     */
    fun deleteDraftFile() {
        val voiceUri: Uri? = recorder.file

        // voiceUri is captured before recorder.file is cleared further down, so OnVoiceDeleted
        // still carries the deleted URI.
        val message = "VOICE_DRAFT try delete <$voiceUri>"
        println(message)

        if (voiceUri != null) {
            val memberIds = get<ChainStore>().getMemberIds(ticketId)

            val voiceAttachments = findUploadingAttachments(ticketId)

            // memberIds.contains succeeded, so memberIds has at least one element and memberIds[0]
            // is safe.
            if (isSingleVoiceAttachment(voiceAttachments) && memberIds.contains(voiceAttachments[0].id)) {
                get<ChainStore>().setOwner(memberIds[0], ticketId)
            }
        }

        var attachmentId: Long? = null

        // Every voice upload is removed; when there are several, the last one's attachmentId is
        // kept for the events below.
        for (pendingAttachment in get<UploadingAttachmentRepository>().findUploadingAttachmentsByTicketId(ticketId)) {
            if (pendingAttachment.mime == "voicemessage/mp3") {
                attachmentId = pendingAttachment.attachmentId
                get<UploadingAttachmentRepository>()
                    .removeUploadingAttachment(pendingAttachment.id)
            }
        }

        val draftAttachments = get<DatabaseService>()
            .findDraftAttachmentsByTicketId(ticketId)

        for (draftAttachment in draftAttachments) {
            if (draftAttachment.mime == "voicemessage/mp3")
            {
                get<DatabaseService>().removeAttachmentByLocalId(draftAttachment.localId)
            }
        }

        // -1 marks that no voice upload was found; it is still sent with OnVoiceDeleted and passed
        // to unpinMessage.
        val deletedAttachmentId = attachmentId ?: -1L

        get<DraftRepository>().deleteDraft(ticketId)

        TicketDraft.factory.forTicket(ticketId).isDirty = true

        // Positive ticket ids are synced through their TicketDraft; other ids have their pinned
        // message and saved draft text cleared instead.
        if (ticketId > 0) {
            TicketDraft.factory.forTicket(ticketId).syncTicket()
        } else {
            get<MessageStore>().unpinMessage(deletedAttachmentId)
            get<AppSettings>().setDraftText(ticketId, null)
        }

        EventBus.getDefault().post(OnAttachmentsSetChanged(0))
        EventBus.getDefault().post(OnVoiceDeleted(ticketId, voiceUri, deletedAttachmentId))

        val voiceRecorder = recorder
        // Moving the URI into fileToDelete must come before deleteRecordingFile, because the
        // background block deletes only fileToDelete.
        voiceRecorder.fileToDelete = voiceRecorder.file
        voiceRecorder.file = null
        isSaved = false
        listener?.onRecordingCancelled()
        isLocked = false

        playHideAnimations()
        deleteRecordingFile()
        get<AudioPlayer>().restore(progressHolder)
        progressHolder.progressBar?.setProgress(0)
        progressHolder.progressListener?.onProgress(ElapsedTime(0L))
        updatePlayIcon(false)
    }

    /**
     * On API 26 and up it plays a 4 ms one-shot at amplitude 255; older systems vibrate for 50 ms.
     * Devices without a vibrator are skipped.
     */
    fun vibrate() {
        if (Build.VERSION.SDK_INT >= 26) {
            val vibrator =
                context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

            if (vibrator.hasVibrator()) {
                vibrator.vibrate(
                    VibrationEffect.createOneShot(
                        4L,
                        255
                    )
                )
            }
        } else {
            @SuppressLint("MissingPermission") val vibrator2 =
                context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

            if (vibrator2.hasVibrator()) {
                vibrator2.vibrate(50)
            }
        }
    }

    /**
     * Recomputed on every read from the current recorder file, at the level count the waveform
     * view prefers.
     */
    val amplitudeLevels: List<Int>?
        get() = WaveformExtractor.instance.extractWaveform(recorder.file, visualAmplitude.preferredNumberOfLevels)

    override fun resume() {
        updatePlayIcon(false)
    }

    fun findUploadingAttachments(ticketId: Long): List<UploadingAttachment> {
        return get<UploadingAttachmentRepository>()
            .findUploadingAttachmentsByTicketId(ticketId)
    }

    /**
     * Example: after a saved stop, cancelled and isSaved are both true and the file is non-empty,
     * so the result is true; after cancelRecording, isSaved is false and cancelled is true, so it
     * is false. Each call can query FileStore through isFileNonEmpty.
     */
    fun isRecordingActive(): Boolean {
        return ((recorder.isRecording || isLocked || isFileNonEmpty()) && (!cancelled || isSaved))
    }

    /**
     * A null file counts as empty; otherwise the FileStore duration must be above 0.
     */
    fun isFileNonEmpty(): Boolean {
        val uri = recorder.file ?: return false
        return get<FileStore>().getDuration(uri) > 0
    }

    /**
     * Cancels the other animator sets first, then fades out the gray fill plus each group that is
     * currently visible, shrinking the recording circles. The end listener hides the whole
     * container.
     */
    fun playHideAnimations() {
        val animatorSet = AnimatorSet()
        val animators = ArrayList<Animator>()

        pendingAnimator?.cancel()
        showAnimator?.cancel()
        slideCancelAnimator?.cancel()

        animators.add(ObjectAnimator.ofFloat(grayBottomFill, View.ALPHA, 1f, 0f))

        if (bgRecording.visibility == View.VISIBLE) {
            animators.add(createScaleDownAnimator(bgRecording))
            animators.add(createScaleDownAnimator(bgRecordingAmplitude))
        }
        if (recordGroup.visibility == View.VISIBLE) {
            animators.add(ObjectAnimator.ofFloat(recordPoint, View.ALPHA, 1f, 0f))
            animators.add(ObjectAnimator.ofFloat(recordingTime, View.ALPHA, 1f, 0f))
            animators.add(ObjectAnimator.ofFloat(slideToCancelArrow, View.ALPHA, 1f, 0f))
            animators.add(ObjectAnimator.ofFloat(slideToCancelText, View.ALPHA, 1f, 0f))
        }
        if (lockVoiceGroup.visibility == View.VISIBLE) {
            animators.add(ObjectAnimator.ofFloat(lockVoiceGroup, View.ALPHA, 1f, 0f))
        }
        if (stopRecOval.visibility == View.VISIBLE) {
            animators.add(ObjectAnimator.ofFloat(stopRecOval, View.ALPHA, 1f, 0f))
            animators.add(ObjectAnimator.ofFloat(stopRecRectangle, View.ALPHA, 1f, 0f))
            animators.add(ObjectAnimator.ofFloat(cancelTextInLockMode, View.ALPHA, 1f, 0f))
        }
        if (visualAmplitude.visibility == View.VISIBLE) {
            animators.add(ObjectAnimator.ofFloat(stopRecOval, View.ALPHA, 1f, 0f))
            animators.add(ObjectAnimator.ofFloat(blueBackgroundPreviewFill, View.ALPHA, 1f, 0f))
            animators.add(ObjectAnimator.ofFloat(playAudio, View.ALPHA, 1f, 0f))
            animators.add(ObjectAnimator.ofFloat(visualAmplitude, View.ALPHA, 1f, 0f))
            animators.add(ObjectAnimator.ofFloat(timeVoice, View.ALPHA, 1f, 0f))
        }
        if (arrowUpInLockMode.visibility == View.VISIBLE) {
            animators.add(ObjectAnimator.ofFloat(arrowUpInLockMode, View.ALPHA, 1f, 0f))
        }
        if (lifecacheProgressBar.visibility == View.VISIBLE) {
            animators.add(ObjectAnimator.ofFloat(lifecacheProgressBar, View.ALPHA, 1f, 0f))
        }

        animatorSet.playTogether(animators)
        animatorSet.addListener(animationEndListener)
        animatorSet.start()
    }

    /**
     * True only for a list of exactly one element whose mime is voicemessage/mp3. Anything thrown
     * while checking gives false.
     */
    fun isSingleVoiceAttachment(attachments: List<UploadingAttachment>): Boolean {
        var flag: Boolean
        try {
            flag = attachments.size == 1 && "voicemessage/mp3" == attachments[0].mime
        } catch (th: Throwable) {
            flag = false
        }
        return flag
    }

    /**
     * Reacts only to failures for the current recording URI. The URI is remembered in
     * pendingUploads, the voice draft is deleted, and an alert appears; runOnUiThread runs at once
     * here because MAIN subscribers already run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadError(event: FileUploadErrorEvent) {
        if (event.inputFile == recorder.file) {
            pendingUploads.add(event.inputFile)
            deleteDraftFile()
            listener?.onRecordingError()
            hintPresenter.getActivity()
                .runOnUiThread(MessageRunnable(hintPresenter, "error_loading_file"))
        }
    }

    /**
     * True while recording. Otherwise the current file must match an uploading attachment by its
     * URI string, and that attachment's id must be a member of the ticket in ChainStore.
     */
    fun hasPendingUpload(): Boolean {
        if (recorder.isRecording) {
            return true
        }
        val file = recorder.file

        if (file != null) {
            val uploadingAttachment: UploadingAttachment? = get<UploadingAttachmentRepository>()
                .findUploadingAttachmentByOriginString(file.toString())

            return uploadingAttachment != null && (recorder.isRecording ||
                    get<ChainStore>().containsMember(ticketId, uploadingAttachment.id))
        }

        return false
    }

    /**
     * Shows the preview first, then fills it from the ticket's only voice attachment. Any other
     * attachment set ends in showError("invalid_draft"), whose playHideAnimations cancels the show
     * animation just started.
     */
    fun restoreDraftAttachment() {
        showRecordingUi()
        val findUploadingAttachments = findUploadingAttachments(ticketId)
        if (isSingleVoiceAttachment(findUploadingAttachments)) {
            val attachment = findUploadingAttachments[0]
            var clientSource = attachment.clientSource
            // A missing local source is rebuilt from FileStore and written back, so later restores
            // reuse the stored URI.
            if (clientSource == null) {
                val voiceFile = get<FileStore>().getAttachmentFile(
                    attachment.attachmentId,
                    attachment.isSecret,
                    AttachmentType.Audio,
                    attachment.name
                )
                clientSource = get<FileStore>().getFileUri(voiceFile).toString()
                attachment.clientSource = clientSource
                get<UploadingAttachmentRepository>().insertUploadingAttachments(attachment)
            }
            val uri = Uri.parse(clientSource)
            // The file is not on the device yet: download it first
            if (!UriCountChecker.instance.hasRecords(uri)) {
                // The attachment is not locked in ChainStore, so the preview shows a spinner and
                // the download starts. Once FileDownloadSuccessEvent arrives, onDownloadSuccess
                // calls this method again.
                val ticketId = attachment.ticketId
                val attachmentId = attachment.attachmentId
                val isSecret = attachment.isSecret
                val source = attachment.serverSource
                val attachmentName = attachment.name
                if (!get<ChainStore>().isLocked(attachmentId)) {
                    get<FileStore>().getAttachmentFile(
                        attachmentId, false, AttachmentType.Audio, attachmentName
                    )
                    timeVoice.visibility = View.INVISIBLE
                    playAudio.setImageDrawable(null)
                    lifecacheProgressBar.visibility = View.VISIBLE
                    get<ChainStore>().saveAttachment(
                        ticketId, attachmentId, isSecret, source, attachmentName, uri
                    )
                }
                return
            }
            // A locked attachment leaves the preview without a file or duration.
            if (!get<ChainStore>().isLocked(attachment.attachmentId)) {
                recorder.file = uri
                visualAmplitude.setAmplitudes(amplitudeLevels)
                visualAmplitude.max = recorder.duration.toInt()
                visualAmplitude.progress = 0
                val durationMs = recorder.duration
                file.duration = durationMs
                // Setting the chronometer base duration milliseconds in the past makes its text
                // show that duration, so 65_000 ms reads 01:05 and is copied to timeVoice.
                recordingTime.base = SystemClock.elapsedRealtime() - durationMs
                timeVoice.text = recordingTime.text
            }
        } else {
            showError("invalid_draft")
        }
    }

    fun getString(key: String): String {
        return get<ResourceService>().getString(key)
    }

    /**
     * API 26 and up releases the stored AudioFocusRequest if there is one; older systems release
     * by listener.
     */
    fun abandonAudioFocus()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            val request = audioFocusRequest
            if (request != null)
                audioManager.abandonAudioFocusRequest(request)
        }
        else
            audioManager.abandonAudioFocus(audioFocusListener)
    }

    /**
     * Turns panel touches into recording actions. Down schedules the starter, a leftward move
     * fades the slide hint and cancels at zero alpha, a move more than 100 dp up locks, and up
     * either undoes a too-quick tap or stops the recording. Every event is reported as consumed.
     */
    fun handleTouch(event: MotionEvent): Boolean {
        var i: Int
        if (isLocked) {
            // While locked, finger moves no longer drive the slide UI. On older devices
            // hasCallbacks throws and the catch treats the starter as already run, so the
            // recording is left as it is.
            if (event.actionMasked == 1) {
                touchStartX = 0
                touchStartY = 0
            }
            val hasDelayTask: Boolean =
                try {
                    handler.hasCallbacks(longPress)
                } catch (th: Throwable) {
                    false
                }
            if (hasDelayTask) {
                cancelled = true
                vibrate()
                resetToHoldHint()
                handler.removeCallbacks(longPress)
            }
            return true
        }
        val rawY = event.rawY.toInt()
        val iElse = event.rawX.toInt()
        if (event.actionMasked == 1) {
            touchStartX = 0
            touchStartY = 0
        } else {
            // The first non-up event of a gesture becomes the origin for the slide and lock
            // distances below.
            if (touchStartX == 0) {
                touchStartX = iElse
            }
            if (touchStartY == 0) {
                touchStartY = rawY
            }
            // Only leftward motion moves the hint: origin 800 and current x 700 shift both views
            // by -100 px, while rightward motion keeps them at 0.
            if (iElse <= touchStartX) {
                i = iElse - touchStartX
                slideToCancelArrow.translationX = i.toFloat()
                slideToCancelText.translationX = (iElse - touchStartX).toFloat()
            } else {
                slideToCancelArrow.translationX = 0.0f
                slideToCancelText.translationX = 0.0f
            }
            // Alpha is (x/origin - 0.6) * 2.5. At the origin it is 1.0, at 80% of the origin it is
            // 0.5, and at 60% it is 0, which makes the next move cancel. Values below 0 are
            // written unclamped; values above 1 are capped.
            val f1 = ((1.0f * iElse) / touchStartX - 0.6f) * 2.5f
            if (f1 < 1.0f) {
                setAlphaCompat(slideToCancelArrow, f1)
                setAlphaCompat(slideToCancelText, f1)
            } else {
                setAlphaCompat(slideToCancelArrow, 1.0f)
                setAlphaCompat(slideToCancelText, 1.0f)
            }
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> handler.postDelayed(longPress, 200)
            MotionEvent.ACTION_MOVE -> {
                // Reads back the alpha written above; the plain alpha is the fallback where
                // transitionAlpha is unavailable.
                val f2: Float = try {
                    slideToCancelText.transitionAlpha
                } catch (th3: Throwable) {
                    slideToCancelText.alpha
                }
                if (f2 <= 0.0f) {
                    println("I VIBRATED BECAUSE TRANSITIONALPHA $f2")
                    // cancelRecording itself does nothing unless the recorder is running.
                    cancelRecording()
                } else if (((touchStartY - rawY) / Resources.getSystem().displayMetrics.density).toInt() > 100 && !cancelled) {
                    // Swipe up locks the recording
                    isLocked = true
                    // Reached when the finger is over 100 dp above its origin; with density 2.75,
                    // rising from 1800 to 1500 px gives 109 dp. isLocked is set first, so later
                    // events take the locked branch and this 300 ms animation starts only once.
                    AnimatorSet().apply {
                        slideCancelAnimator = this
                        addListener(slideCancelListener)
                        duration = 300
                        playTogether(
                            ObjectAnimator.ofFloat(lockVoiceGroup, View.ALPHA, 1.0f, 0.0f),
                            ObjectAnimator.ofFloat(slideToCancelArrow, View.ALPHA, 1.0f, 0.0f),
                            ObjectAnimator.ofFloat(slideToCancelText, View.ALPHA, 1.0f, 0.0f),
                            ObjectAnimator.ofFloat(arrowUpInLockMode, View.ALPHA, 0.0f, 1.0f),
                            ObjectAnimator.ofFloat(stopRecOval, View.ALPHA, 0.0f, 1.0f),
                            ObjectAnimator.ofFloat(stopRecRectangle, View.ALPHA, 0.0f, 1.0f),
                            ObjectAnimator.ofFloat(cancelTextInLockMode, View.ALPHA, 0.0f, 1.0f)
                        )
                        start()
                    }
                }
            }
            // If longPress is still pending, the finger lifted within 200 ms and the touch becomes
            // the hold hint. Otherwise a recording not already cancelled is stopped. If
            // hasCallbacks throws, the code assumes the starter has run.
            1 -> {
                try {
                    val hasDelayTask: Boolean = handler.hasCallbacks(longPress)
                    if (hasDelayTask) {
                        cancelled = true
                        vibrate()
                        resetToHoldHint()
                        handler.removeCallbacks(longPress)
                    } else if (!cancelled) {
                        stopRecording(false)
                    }
                } catch (th4: Throwable) {
                    if (!cancelled) {
                        stopRecording(false)
                    }
                }
            }
        }
        return true
    }

    /**
     * Runs on a background thread via doAsync: it resets the underlying recorder, clears
     * isRecording, and deletes only the URI in fileToDelete through the ContentResolver, then
     * clears it.
     */
    fun deleteRecordingFile() {
        doAsync {
            val voiceRecorder = recorder
            voiceRecorder.recorder.reset()
            voiceRecorder.isRecording = false

            val fileRecorder = recorder
            val fileToDelete = fileRecorder.fileToDelete
            if (fileToDelete != null) {
                val contentResolver =
                    fileRecorder.getKoin().get<ContextProvider>().context.contentResolver

                contentResolver.delete(fileToDelete, null, null)
                fileRecorder.fileToDelete = null
            }
        }
    }

    /**
     * Pivots at the bottom-right corner and grows both axes from 0 to 1 over 300 ms.
     */
    fun createScaleUpAnimator(view: View): AnimatorSet {
        view.pivotX = view.width.toFloat()
        view.pivotY = view.height.toFloat()
        return AnimatorSet().apply {
            duration = 300
            playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f, 1f)
            )
        }
    }

    /**
     * Shrinks both axes to 0 over 300 ms around the view's current pivot, which may be the corner
     * set by createScaleUpAnimator.
     */
    fun createScaleDownAnimator(view: View): AnimatorSet
    {
        return AnimatorSet().apply {
            duration = 300
            playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0f)
            )
        }
    }

    /**
     * Builds the message from the base recordingError text, plus ": " and the lowercased text for
     * the key when that resolves to non-empty text. It then notifies the listener, unlocks and
     * hides the panel.
     */
    fun showError(error: String?) {
        var str = ""
        if (error != null) {
            val resolved: String? = get<ResourceService>().getString(error)
            if (resolved != null) {
                str = resolved
            }
        }
        listener?.onRecordingError()
        val sb = StringBuilder()
        sb.append(hintPresenter.getString("recordingError"))
        sb.append(if (str.isNotEmpty()) ": ${str.lowercase(Locale.getDefault())}" else "")
        hintPresenter.showAlert(sb.toString())
        isLocked = false
        playHideAnimations()
    }

    /**
     * Shows the holdToRecord hint and hides the panel; cancelled is left as it is.
     */
    fun resetToHoldHint() {
        isSaved = false
        listener?.onHoldHint()
        hintPresenter.showAlert(hintPresenter.getString("holdToRecord"))
        isLocked = false
        playHideAnimations()
    }

    /**
     * Fades in the preview controls over 300 ms each. At the start, slideInListener swaps the
     * recording views for the playback group. Only pendingAnimator is cancelled here.
     */
    fun showRecordingUi() {
        containerLayout.visibility = View.VISIBLE

        pendingAnimator?.cancel()

        showAnimator = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(grayBottomFill, View.ALPHA, 0f, 1f).setDuration(300),
                ObjectAnimator.ofFloat(sendVoiceImageView, View.ALPHA, 0f, 1f).setDuration(300),
                ObjectAnimator.ofFloat(blueBackgroundPreviewFill, View.ALPHA, 0f, 1f).setDuration(300),
                ObjectAnimator.ofFloat(playAudio, View.ALPHA, 0f, 1f).setDuration(300),
                ObjectAnimator.ofFloat(visualAmplitude, View.ALPHA, 0f, 1f).setDuration(300),
                ObjectAnimator.ofFloat(timeVoice, View.ALPHA, 0f, 1f).setDuration(300)
            )
            addListener(slideInListener)
        }
        showAnimator!!.start()
    }

    /**
     * Accepts only downloads for this ticket whose attachment id matches the first stored
     * attachment, which must be the single voice attachment. restoreDraftAttachment runs again,
     * then recorder.file is replaced by the downloaded file before onDraftReady.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadSuccess(event: FileDownloadSuccessEvent) {
        if (event.ticketId == ticketId) {
            val attachments = findUploadingAttachments(ticketId)
            if (attachments.isNullOrEmpty()) {
                return
            }

            if (attachments[0].attachmentId == event.attachmentId && isSingleVoiceAttachment(attachments)) {
                restoreDraftAttachment()
                lifecacheProgressBar.visibility = View.INVISIBLE
                timeVoice.visibility = View.VISIBLE
                updatePlayIcon(false)
                TicketDraft.factory.forTicket(ticketId).isDirty = true
                recorder.file = event.downloadedFile
                listener?.onDraftReady()
            }
        }
    }

    /**
     * Has no thread mode, so it runs on the posting thread. An event for a different ticket stops
     * a running recording with ok set to false.
     */
    @Subscribe
    fun onTicketId(event: TicketId) {
        if (ticketId != event.ticketId && recorder.isRecording) {
            stopRecording(false)
        }
    }

    /**
     * Receives download failures but takes no action on them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadError(event: FileDownloadErrorEvent) {
    }
}
