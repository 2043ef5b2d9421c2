/*
 * Runs the chat screen of one ticket: a reverse-laid-out message list filled by a ChatPresenter's
 * adapter, a composer fragment, a voice recorder controller, a bottom-sheet status panel, an
 * options overlay and a scroll-to-bottom button. setTicketFromIntent runs at the end of onCreate
 * and again from onNewIntent; it discards any previous presenter and voice controller and builds
 * new ones for the intent's ticket id. Lifecycle methods forward to the presenter and register the
 * voice controller with EventBus between onStart and onStop. Composer and recorder callbacks set
 * isInputEnabled and isDraftOpen, then call refreshState, which picks the microphone or send
 * button.
 */
package org.talnefen.messenger.activity.chat

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.AttachmentCallback
import app.chat.BubbleLayoutListener
import app.chat.ChatActivityContract
import app.chat.ChatInteractor
import app.chat.ChatLayoutListener
import app.chat.ChatPresenter
import app.chat.FadeHandler
import app.chat.LabelProvider
import app.chat.LastPositionProvider
import app.chat.MessagesCallback
import app.chat.MetaListener
import app.chat.PresenterActionClickListener
import app.chat.ScrollFabController
import app.chat.ScrollFabUpdater
import app.chat.ScrollToTopRunnable
import app.chat.SendStatusClickListener
import app.chat.TitleProvider
import app.chat.ToolbarClickListener
import app.chat.UnreadResetClickListener
import app.chat.ViewUpdateRunnable
import app.chat.VoiceTouchListener
import app.chat.adapters.MessageFlagSetter
import app.chat.bubble.BubbleController
import app.chat.composer.ComposerFragment
import app.chat.session.SessionStarter
import app.attachment.selection.AttachmentSelector
import app.audio.playback.WaveformExtractor
import app.core.coroutines.launchInScope
import app.core.types.pref.PreferenceKey
import app.interaction.AppInteractionManager
import app.mention2.ContainerConfig
import app.mention2.MentionHost
import app.recorder.ui.FragmentHost
import app.recorder.ui.RecorderReleaser
import app.recorder.ui.VoiceRecordController
import app.security.BaseActivity
import app.session.send.DeadlineCalculator
import app.ui.StateRegistry
import app.ui.animation.AnimationCallbackListener
import app.ui.animation.AnimationCallbacks
import app.ui.deadline.DeadlineTicker
import app.ui.keyboard.KeyboardHeightDetector
import app.ui.keyboard.KeyboardPanelCallbacks
import app.widget.options.MessageOption
import app.widget.options.OptionListener
import app.di.KoinHolder
import app.theme.api.ThemeResolver
import org.koin.java.KoinJavaComponent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import org.greenrobot.eventbus.EventBus
import org.talnefen.messenger.R
import org.talnefen.messenger.activity.navigation.NavigationView
import org.talnefen.messenger.activity.ticketsettings.TicketSettingsView
import org.talnefen.messenger.database.database.Message
import org.talnefen.messenger.database.database.Meta
import org.talnefen.messenger.database.database.UploadingAttachment
import org.talnefen.messenger.view.BlockableRecyclerView
import org.talnefen.messenger.view.messageeditor.MessageMultiAutoCompleteTextView
import org.talnefen.messenger.view.optionsoverlaylayout.MessageOptionsOverlayLayout
import unnamed.ViewHideAction
import kotlin.math.max
import kotlin.math.min

/**
 * The activity itself is handed to the keyboard detector, the presenter, the voice recorder
 * controller and the click and layout listeners built below, so each of them calls back into the
 * contract methods of this class.
 */
class ChatView : BaseActivity(), ChatActivityContract, KeyboardPanelCallbacks,
    DeadlineCalculator.DeadlineListener, FragmentHost, VoiceRecordController.RecordingListener,
    ComposerFragment.Listener, MentionHost {
    /**
     * Assigned anew in every setTicketFromIntent and bound to that call's adapter;
     * getScrollController returns it, so any button access before the first ticket setup fails as
     * an uninitialised lateinit.
     */
    lateinit var scrollCompanion: ScrollFabController
    lateinit var keyboardUtil: KeyboardHeightDetector
    /**
     * Null until the first setTicketFromIntent and again after onDestroy; a ticket switch destroys
     * the old instance and stores a new one, so callers use safe calls or read it into a local
     * first.
     */
    var chatPresenter: ChatPresenter? = null
    /**
     * One composer instance for the activity's whole life; showMessageFragment hands it the
     * current ticket id through its arguments, and onNewIntent also calls setTicketId on it.
     */
    var messageFragment: ComposerFragment = ComposerFragment()
    lateinit var voiceMessage: VoiceRecordController
    val sendStatusClickListener: View.OnClickListener = SendStatusClickListener(this)
    val sendClickListener: View.OnClickListener = PresenterActionClickListener(this)
    /**
     * Together with isDraftOpen, this decides the button in refreshState: the microphone needs
     * both flags true and no positive last message id. onComposerShown and onFocusRequested set
     * this flag, and onComposerHidden clears it.
     */
    var isInputEnabled: Boolean = true
    /**
     * Cleared by onAttachmentsPresent and set again by onAttachmentsEmpty and onFocusRequested.
     */
    var isDraftOpen: Boolean = true

    /**
     * A FadeHandler made in onCreate; scrollListener dereferences it with !!, which holds because
     * that listener is only added later, in setTicketFromIntent.
     */
    var handler: Handler? = null

    /**
     * Pixels last scrolled by showUnreadBadge. hideOptions scrolls back by its negation and then
     * zeroes it: after showUnreadBadge(120), hideOptions calls showUnreadBadge(-120), which moves
     * the list back and stores -120, and then the field is set to 0.
     */
    var scrollOffset: Int = 0
    private lateinit var fragmentManager: FragmentManager
    lateinit var progressDialog: com.google.android.material.bottomsheet.BottomSheetDialog

    lateinit var bubbleController: BubbleController
    /**
     * The last scroll state seen by scrollListener. It only changes while the list can scroll in
     * some direction, and it is compared with SCROLL_STATE_IDLE to spot the start of a scroll.
     */
    var scrollState: Int = 0
    lateinit var bottomSheetStatusBehavior: BottomSheetBehavior<*>
    lateinit var ticketStatus: TextView
    lateinit var additionalTicketStatus: TextView

    /**
     * Stays -1 until setTicketFromIntent reads the intent. It is also the notification id,
     * truncated with toInt, that is cancelled in onResume and for intents with a push notification
     * id.
     */
    var ticketId: Long = -1L

    /**
     * Null until setTicketFromIntent first builds the controller. This lets the interface getters
     * and isRecording answer early without an uninitialised-lateinit exception.
     */
    private val voiceMessageOrNull: VoiceRecordController?
        get() = if (this::voiceMessage.isInitialized) voiceMessage else null

    val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Fading is driven only for a list that can scroll either way; a list that fits on
            // screen leaves scrollState untouched and sends no messages.
            if (recyclerView.canScrollVertically(-1) || recyclerView.canScrollVertically(1)) {
                // Stopping schedules a hide 500 ms later. A scroll that starts from idle shows at
                // once, unless that hide is still pending; then cancelling it is enough. Trace: a
                // drag from idle sends WHAT_SHOW; settling only removes pending hides; idle posts
                // WHAT_HIDE; a new drag 300 ms later finds the hide pending, sends no show and
                // removes it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handler!!.sendEmptyMessageDelayed(WHAT_HIDE, 500L)
                } else {
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!handler!!.hasMessages(WHAT_HIDE)) {
                            handler!!.sendEmptyMessage(WHAT_SHOW)
                        }
                    }
                    handler!!.removeMessages(WHAT_HIDE)
                }
                scrollState = newState
            }
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Each scroll event first feeds dy to the button controller and then repositions the
            // date bubble.
            getScrollController().onScrolled(recyclerView, dy)
            bubbleController.updateBubbles()
            // RecyclerView also reports onScrolled with dx and dy of 0 after a layout pass changes
            // the visible range. Only then is the mention popup's container config recomputed and
            // its pending list touch cancelled.
            if (dy == 0) {
                val mec = messageFragment.getMentionController()
                if (mec != null) {
                    mec.refreshContainerConfig()
                    mec.cancelRecyclerTouch()
                }
            }
            super.onScrolled(recyclerView, dx, dy)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace spans the whole onCreate, setTicketFromIntent included, and is stopped on its
        // last step.
        val trace: Trace = FirebasePerformance.startTrace("chatOnCreate")
        super.onCreate(savedInstanceState)
        isVisible = true
        KoinJavaComponent.get(SessionStarter::class.java).start()
        setupSystemBars(false, true)
        applyTheme()
        setContentView(R.layout.activity_chat)
        // With no item animator, inserts, removals and changes in the message list show without
        // animation.
        findViewById<BlockableRecyclerView>(R.id.recyclerMessages).itemAnimator = null
        // Portrait is requested on every API level except 26, where orientation is not set here.
        if (Build.VERSION.SDK_INT != 26) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        keyboardUtil = KeyboardHeightDetector(findViewById<ConstraintLayout>(R.id.rl_chat_content), this)
        setSupportActionBar(findViewById<Toolbar>(R.id.chat_toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        findViewById<Toolbar>(R.id.chat_toolbar).setOnClickListener(ToolbarClickListener(this))
        // Built before setTicketFromIntent, which passes it to the new ChatPresenter;
        // scrollListener calls updateBubbles on it with every scroll.
        bubbleController = BubbleController(
            findViewById<TextView>(R.id.dialog_chat_time),
            LastPositionProvider(this),
            TitleProvider(this),
            LabelProvider(this)
        )
        findViewById<TextView>(R.id.dialog_chat_time).viewTreeObserver
            .addOnGlobalLayoutListener(BubbleLayoutListener(this))
        findViewById<BlockableRecyclerView>(R.id.recyclerMessages).viewTreeObserver
            .addOnGlobalLayoutListener(ChatLayoutListener(this))
        findViewById<ImageView>(R.id.scroll_to_bottom).setOnClickListener(UnreadResetClickListener(this))
        // Must exist before setTicketFromIntent adds scrollListener, which uses it with !!.
        handler = FadeHandler(this)
        keyboardUtil.startListening()
        fragmentManager = supportFragmentManager
        // The voice recorder takes the current context as its activity (its window): this screen.
        KoinHolder.getContextProvider(this).setContext(this)
        // Runs last because it needs the views, bubbleController and handler set above.
        setTicketFromIntent(intent)
        trace.stop()
    }

    /**
     * Both getters return the same controller, or null before the first ticket setup.
     */
    override fun getVoiceRecorder(): VoiceRecordController? = voiceMessageOrNull

    override fun getFragment(): VoiceRecordController? = voiceMessageOrNull

    override fun launchPicker(requestCode: Int, mimeTypes: String?, param: String?) {
        KoinHolder.openPicker(this, requestCode, mimeTypes, param)
    }

    override fun openNavigation() {
        val intent = Intent(this, NavigationView::class.java)
        navigationGuard.guardNavigation(this, BaseActivity.AuthorizationIntentCheck(intent), BaseActivity.StartActivityCallback(this, intent))
    }

    override fun refreshAttachments() {
        messageFragment.attachmentActions?.refresh()
    }

    /**
     * Nothing happens when the composer is already attached and already bound to ticketId.
     * Otherwise, the ticket id goes into fresh arguments and the composer replaces whatever is in
     * messageFragmentContainer.
     */
    override fun showMessageFragment() {
        if (fragmentManager.fragments.contains(messageFragment) && messageFragment.currentTicketId == ticketId) {
            return
        }
        val bundle = Bundle()
        bundle.putLong(ticketIdKey, ticketId)
        messageFragment.arguments = bundle
        fragmentManager.beginTransaction().replace(R.id.messageFragmentContainer, messageFragment).commit()
    }

    /**
     * The send button is hidden even when the composer is not attached. Removal, with the slide
     * animations, happens only while the composer is in the fragment list.
     */
    override fun hideMessageFragment() {
        hideFab()
        if (fragmentManager.fragments.contains(messageFragment)) {
            fragmentManager = supportFragmentManager
            fragmentManager.beginTransaction().setCustomAnimations(
                R.anim.slide_up_reverse,
                R.anim.slide_down_reverse
            ).remove(messageFragment).commit()
        }
    }

    override fun getMentionsRoot(): View {
        return findViewById<LinearLayout>(R.id.mention_layout)
    }

    /**
     * When enabled, the status bottom sheet is pinned expanded and not hideable, the list is
     * padded by the visible status rows, and the scroll button is lifted 10 dp above them. Example
     * at density 2 with both status rows visible: padding 212 px, margin 232 px. When disabled,
     * the sheet may hide and is collapsed, the padding is dropped and only the 20 px margin is
     * kept.
     */
    override fun setSendEnabled(enabled: Boolean) {
        val params = findViewById<ImageView>(R.id.scroll_to_bottom).layoutParams as ConstraintLayout.LayoutParams
        val screenDensity = resources.displayMetrics.density
        if (enabled) {
            bottomSheetStatusBehavior.isHideable = false
            bottomSheetStatusBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            val statusHeight = computeBottomPadding()
            findViewById<BlockableRecyclerView>(R.id.recyclerMessages).setPadding(0, 0, 0, statusHeight)
            params.bottomMargin = statusHeight + (10 * screenDensity).toInt()
        } else {
            bottomSheetStatusBehavior.isHideable = true
            bottomSheetStatusBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            findViewById<BlockableRecyclerView>(R.id.recyclerMessages).setPadding(0, 0, 0, 0)
            params.bottomMargin = (10 * screenDensity).toInt()
        }
        // The changed params are set again so the new margin takes effect.
        findViewById<ImageView>(R.id.scroll_to_bottom).layoutParams = params
    }

    override fun insertMention(mention: String) {
        // Builds the text from the current input: "hi" with " bob " gives "hi @bob ", and "hi "
        // gives the same. Blank or empty input is kept as it is before the @, so "" gives "@bob ".
        val latestText = messageFragment.getInputText()
        // a space separates the mention from text that does not already end with one
        val prefix = if (latestText.trim { it <= ' ' }.isNotEmpty() &&
            !Character.isSpaceChar(latestText[latestText.length - 1])
        ) "$latestText " else latestText
        val textToInsert = "$prefix@${mention.trim { it <= ' ' }} "
        val inputField = messageFragment.view?.findViewById<MessageMultiAutoCompleteTextView>(R.id.message_text)
        if (inputField != null) {
            // The query token receiver is cleared while setText runs, so the replaced text reaches
            // no mention receiver. It is set back to the mention controller afterwards, and it
            // stays null when getMentionController returns null.
            messageFragment.view?.findViewById<MessageMultiAutoCompleteTextView>(R.id.message_text)!!
                .setQueryTokenReceiver(null)
            messageFragment.setText(textToInsert)
            val mec = messageFragment.getMentionController()
            if (mec != null) {
                mec.onDismiss = null
                mec.cancelRecyclerTouch()
                messageFragment.view?.findViewById<MessageMultiAutoCompleteTextView>(R.id.message_text)!!
                    .setQueryTokenReceiver(mec)
            }
        }
    }

    /**
     * setLoading, setRecording, setMenuVisible and setTyping each only add or remove one overlay
     * option: DELETE, REPEAT, REPEAT_ALL and COPY respectively.
     */
    override fun setLoading(isLoading: Boolean) {
        val optionId = MessageOption.DELETE
        if (isLoading) findViewById<MessageOptionsOverlayLayout>(R.id.optionsLayout).addOption(optionId)
        else findViewById<MessageOptionsOverlayLayout>(R.id.optionsLayout).removeOption(optionId)
    }

    override fun hideDraftLine() {
        findViewById<TextView>(R.id.currentDraftView).visibility = View.GONE
    }

    /**
     * Opening the options overlay saves the caret and sets the input to TYPE_NULL so typing is
     * blocked while it is shown. hideOptions restores both.
     */
    override fun highlightRange(firstVisibleItem: Int, lastVisibleItem: Int) {
        val layout = findViewById<MessageOptionsOverlayLayout>(R.id.optionsLayout)
        layout.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(layout.context, R.anim.options_show)
        // 330 ms, the same length as the padding animations in hideOptions and setUnreadCount.
        animation.duration = 330L
        layout.startAnimation(animation)

        messageFragment.hideMentionSuggestions()
        val inputEditText = messageFragment.messageInput
        if (inputEditText != null) {
            // The caret position is kept so hideOptions can put it back, clamped to the text
            // length at that time.
            messageFragment.savedSelection = inputEditText.selectionStart
            inputEditText.inputType = InputType.TYPE_NULL
        }

        val optionsLayout = findViewById<MessageOptionsOverlayLayout>(R.id.optionsLayout)
        // Example: a firstVisibleItem of 400 and an optionsTopOffset of 60 give anchorTop 340;
        // anchorBottom takes lastVisibleItem unchanged.
        optionsLayout.layoutDone = false
        optionsLayout.anchorTop = firstVisibleItem - optionsLayout.optionsTopOffset
        optionsLayout.anchorBottom = lastVisibleItem
    }

    override fun setRecording(isRecording: Boolean) {
        val optionRepeat = MessageOption.REPEAT
        if (isRecording) {
            findViewById<MessageOptionsOverlayLayout>(R.id.optionsLayout).addOption(optionRepeat)
        } else {
            findViewById<MessageOptionsOverlayLayout>(R.id.optionsLayout).removeOption(optionRepeat)
        }
    }

    override fun hideFab() {
        val fab = findViewById<ImageView>(R.id.sendImageView)
        if (fab.visibility != View.INVISIBLE) {
            fab.visibility = View.INVISIBLE
        }
    }

    override fun showFabButton() {
        val fab = findViewById<ImageView>(R.id.sendImageView)
        if (fab.visibility != View.VISIBLE) {
            fab.visibility = View.VISIBLE
        }
    }

    /**
     * The controller's scrollOffset becomes the negated current vertical scroll offset. Then the
     * list is sent to the last adapter position, which under reverseLayout is the far end from
     * position 0: 50 items scroll to 49, and an empty adapter scrolls to 0. The scroll is posted
     * so it runs after pending layout, and ScrollFabUpdater runs 100 ms later on the controller's
     * handler.
     */
    override fun showAttachments() {
        val fabController = getScrollController()
        val recyclerView = fabController.adapter.recyclerView
        if (recyclerView != null) {
            fabController.scrollOffset = -recyclerView.computeVerticalScrollOffset()
        }
        val adapter: RecyclerView.Adapter<*>? = findViewById<BlockableRecyclerView>(R.id.recyclerMessages).adapter
        if (adapter != null) {
            val scrollListPosition = if (adapter.itemCount == 0) 0 else adapter.itemCount - 1
            findViewById<BlockableRecyclerView>(R.id.recyclerMessages).post {
                findViewById<BlockableRecyclerView>(R.id.recyclerMessages).scrollToPosition(scrollListPosition)
            }
        }
        val controller = getScrollController()
        controller.handler.postDelayed(ScrollFabUpdater(controller), 100L)
    }

    override fun showVoiceUi() {
        // refreshState picks the button first. The button is then hidden only when a presenter
        // exists and reports input disabled, and shown in every other case, including a null
        // presenter.
        this.refreshState()
        val presenter = chatPresenter
        if (presenter != null && !presenter.isInputEnabled()) {
            hideFab()
        } else {
            showFabButton()
        }
    }

    override fun showPreview(listener: OptionListener?) {
        findViewById<MessageOptionsOverlayLayout>(R.id.optionsLayout)
            .optionListener = listener
    }

    override fun setEncryptionWarningColor(color: Int) {
        additionalTicketStatus.setBackgroundColor(color)
    }

    override fun hideStatusPanel() {
        ticketStatus.visibility = View.GONE
    }

    override fun hideEncryptionWarning() {
        additionalTicketStatus.visibility = View.GONE
    }

    /** The sent text, and the deadline and voice message that went with it, leave the composer. */
    override fun clearMessage() {
        messageFragment.clearMessage()
        messageFragment.showRetry()
        hideVoiceMessage()
    }

    override fun clearInput() {
        findViewById<ImageView>(R.id.sendImageView).visibility = View.INVISIBLE
    }

    /**
     * The button goes, every message holder gets MessageFlagSetter(false), and swipe-back is
     * locked until setChatInteractive reverses both.
     */
    override fun onRecordingIdle() {
        hideFab()
        messageFragment.resetToHoldHint()
        chatPresenter?.adapter?.holders?.forEachItem(MessageFlagSetter(false))
        lockSwipeBack()
    }

    /**
     * onHoldHint, onRecordingError and onRecordingCancelled run the same five steps: the
     * microphone button comes back, the composer is cleared and disabled, and setChatInteractive
     * flags the holders true and unlocks swipe-back.
     */
    override fun onHoldHint() {
        showFabButton()
        showVoiceButton()
        messageFragment.clearMessage()
        messageFragment.disableInput()
        setChatInteractive()
    }

    /**
     * Uses the content layout's height, which is 0 before its first layout. It falls back to the
     * display height in pixels only when that view is not found.
     */
    override fun getSpaceHeight(): Int {
        val parentLayout = findViewById<View>(R.id.rl_chat_content)
        if (parentLayout != null) {
            return parentLayout.height
        }
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        return size.y
    }

    override fun onRecordingError() {
        showFabButton()
        showVoiceButton()
        messageFragment.clearMessage()
        messageFragment.disableInput()
        setChatInteractive()
    }

    override fun onRecordingCancelled() {
        showFabButton()
        showVoiceButton()
        messageFragment.clearMessage()
        messageFragment.disableInput()
        setChatInteractive()
    }

    /**
     * The composer's view must exist here, since its message_text is dereferenced with !!. The
     * send button replaces the microphone, and the success status is shown only for a successful
     * recording; the list is made interactive again either way.
     */
    override fun onRecordingFinished(success: Boolean) {
        showSendButton()
        showFabButton()
        clearFocus(messageFragment.view?.findViewById<View>(R.id.message_text)!!)
        messageFragment.disableInput()
        if (success) {
            chatPresenter?.showSuccessStatus()
        }
        setChatInteractive()
    }

    override fun onComposerShown() {
        isInputEnabled = true
        this.refreshState()
    }

    override fun onComposerHidden() {
        isInputEnabled = false
        this.refreshState()
    }

    /** The composer's attachments: with some, the send button shows; without, the record button may. */
    override fun onAttachmentsPresent() {
        isDraftOpen = false
        this.refreshState()
    }

    override fun onAttachmentsEmpty() {
        isDraftOpen = true
        this.refreshState()
    }

    /**
     * A dy above 0 disables and hides the button. Otherwise, the button is shown and scrollToTop
     * called when scrollOffset is below the negated threshold and the button is not shown yet;
     * failing that, it is hidden unless already GONE. Example with threshold 100: a scrollOffset
     * of -150 shows it, and -50 hides it. disabled stays true until a call with dy of 0 or less.
     */
    override fun updateScrollFab(dy: Int) {
        val fabController = getScrollController()
        val noScrollLeft = dy > 0
        fabController.disabled = noScrollLeft
        if (noScrollLeft) {
            fabController.hide()
        } else if (fabController.scrollOffset < -fabController.scrollThreshold && !noScrollLeft) {
            if (!fabController.isShown()) {
                fabController.show()
                fabController.scrollToTop()
            }
        } else if (fabController.fab.visibility != View.GONE && !fabController.disabled) {
            fabController.hide()
        }
        fabController.fab.invalidate()
    }

    override fun showPanel(height: Int) {
        messageFragment.setOptionsHeight(height)
    }

    override fun hidePanel() {
        messageFragment.hideMentionSuggestions()
    }

    override fun getActivity(): AppCompatActivity {
        return this
    }

    override fun isRecording(): Boolean {
        return if (voiceMessageOrNull == null) false else voiceMessage.isRecordingActive()
    }

    override fun setTwoLinesSubtitle(title: String?, subtitle: String?, text: String?) {
        val titleTv1 = findViewById<TextView>(R.id.ticketTitle1)
        val titleTv2 = findViewById<TextView>(R.id.ticketTitle2)
        val draftTv = findViewById<TextView>(R.id.currentDraftView)
        titleTv1.text = title
        titleTv2.text = subtitle
        // The draft line appears only for non-empty text; null or empty text hides it.
        if (text != null && !text.isEmpty()) {
            draftTv.visibility = View.VISIBLE
            draftTv.text = text
        } else {
            draftTv.visibility = View.GONE
        }
    }

    override fun copyToClipboard(text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("", text)
        clipboard.setPrimaryClip(clip)
    }

    override fun setStatusColor(color: Int) {
        ticketStatus.setBackgroundColor(color)
    }

    override fun setMenuVisible(visible: Boolean) {
        if (visible) {
            findViewById<MessageOptionsOverlayLayout>(R.id.optionsLayout)
                .addOption(MessageOption.REPEAT_ALL)
        } else {
            findViewById<MessageOptionsOverlayLayout>(R.id.optionsLayout)
                .removeOption(MessageOption.REPEAT_ALL)
        }
    }

    override fun setTyping(typing: Boolean) {
        val optionCopy = MessageOption.COPY
        if (typing) {
            findViewById<MessageOptionsOverlayLayout>(R.id.optionsLayout).addOption(optionCopy)
        } else {
            findViewById<MessageOptionsOverlayLayout>(R.id.optionsLayout)
                .removeOption(optionCopy)
        }
    }

    override fun setUnreadCount(innerLayoutHeight: Int) {
        // BottomPaddingAnimation starts from 0, not from the current padding, and grows to
        // innerLayoutHeight over 330 ms.
        val animation = BottomPaddingAnimation(this, innerLayoutHeight)
        animation.duration = 330L
        findViewById<BlockableRecyclerView>(R.id.recyclerMessages).startAnimation(animation)
    }

    override fun showStatusPanel() {
        ticketStatus.visibility = View.VISIBLE
    }

    /**
     * The saved caret is clamped to the text length, so a saved 12 in an 8-character text lands at
     * 8; any exception while restoring it is ignored. Afterwards, the badge scroll is undone and
     * scrollOffset zeroed. The list's bottom padding is then animated from 0 up to the status
     * rows' height over 330 ms, and the overlay is animated out.
     */
    override fun hideOptions() {
        val inputEditText = messageFragment.messageInput
        if (inputEditText != null) {
            inputEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        }
        try {
            val text = messageFragment.messageInput?.text
            val position = min(text?.length ?: 0, messageFragment.savedSelection)
            messageFragment.messageInput?.setSelection(position, position)
        } catch (ignored: Exception) {
        }

        val bottomPadding = computeBottomPadding()
        this.showUnreadBadge(-scrollOffset)
        scrollOffset = 0
        val blockableRecyclerView = findViewById<BlockableRecyclerView>(R.id.recyclerMessages)
        blockableRecyclerView.setPadding(0, 0, 0, findViewById<BlockableRecyclerView>(R.id.recyclerMessages).paddingBottom)
        val paddingAnimation = BottomPaddingAnimation(this, bottomPadding)
        paddingAnimation.duration = 330L
        findViewById<BlockableRecyclerView>(R.id.recyclerMessages).startAnimation(paddingAnimation)
        findViewById<MessageOptionsOverlayLayout>(R.id.optionsLayout).animateOut()
    }

    override fun showEncryptionWarning() {
        additionalTicketStatus.visibility = View.VISIBLE
    }

    override fun setTicketStatusClickable(clickable: Boolean) {
        if (clickable) {
            ticketStatus.setOnClickListener(sendStatusClickListener)
        } else {
            ticketStatus.setOnClickListener(null)
        }
    }

    /**
     * runOnUiThread runs the block at once when called on the UI thread and posts it otherwise.
     */
    override fun runWhenReady(runnable: () -> Unit) {
        runOnUiThread { runnable() }
    }

    /**
     * Rebuilds everything tied to a ticket. The intent must carry extras, since they are
     * dereferenced with !!. A missing ticket id or status key reads as 0, the Bundle default.
     */
    fun setTicketFromIntent(intent: Intent) {
        this.ticketId = intent.extras!!.getLong(ticketIdKey)

        val status = intent.extras!!.getInt(ticketStatusKey)
        // This runs before the new presenter exists, so the id goes to the previous presenter's
        // interactor, and to none on the first call from onCreate.
        setTicketOnPresenter(this.ticketId)
        val wasPausedPresenter = this.chatPresenter
        var isResume = false
        // A previous presenter means the activity is already running. The old presenter is paused,
        // stopped and destroyed, and the new one is given onResume and onStart by hand. On the
        // first call from onCreate, the activity's own onStart and onResume reach the new
        // presenter instead.
        if (wasPausedPresenter != null) {
            wasPausedPresenter.onPause()
            chatPresenter?.onStop()
            chatPresenter?.onDestroy()
            isResume = true
        }
        val tickService = DeadlineTicker(ViewUpdateRunnable(this))
        this.chatPresenter = ChatPresenter(
            this,
            ticketId,
            status,
            this.bubbleController,
            tickService
        )
        // The interactor is asked to scroll to the bottom only while NavigationView reports no
        // live screen.
        if (!NavigationView.isScreenAlive) chatPresenter!!.interactor.scrollToBottom()
        if (isResume) {
            chatPresenter?.onResume()
            chatPresenter?.onStart()
        }

        // A new button controller is made per ticket, bound to the new presenter's adapter. Its
        // show and hide animations end with ViewHideAction entries, and its threshold is read from
        // fab_threshold and truncated to whole pixels.
        scrollCompanion = ScrollFabController(
            findViewById<ImageView>(R.id.scroll_to_bottom),
            chatPresenter!!.adapter
        )
        val fabController = getScrollController()
        val showCallbacks = AnimationCallbacks()
        showCallbacks.actions.add(ViewHideAction(0, fabController))
        val showAnimation = AnimationUtils.loadAnimation(this, R.anim.show_fab)
        showAnimation.setAnimationListener(AnimationCallbackListener(showCallbacks))
        fabController.showAnimation = showAnimation
        val hideCallbacks = AnimationCallbacks()
        hideCallbacks.actions.add(ViewHideAction(1, fabController))
        val hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_fab)
        hideAnimation.setAnimationListener(AnimationCallbackListener(hideCallbacks))
        fabController.hideAnimation = hideAnimation
        fabController.scrollThreshold = resources.getDimension(R.dimen.fab_threshold).toInt()

        // The button stays hidden until the presenter reports loaded; having no presenter counts
        // as not loaded.
        val isLoaded = chatPresenter?.isLoaded
        if (isLoaded == null || isLoaded == false) getScrollController().hide()

        // The status sheet starts hideable and collapsed; setSendEnabled later pins or releases
        // it.
        val llBottomSheet = findViewById<LinearLayout>(R.id.messageInputHolder)
        this.ticketStatus = llBottomSheet.findViewById<TextView>(R.id.ticket_status_hint)
        this.additionalTicketStatus = llBottomSheet.findViewById<TextView>(R.id.additional_ticket_status_hint)
        val behavior = BottomSheetBehavior.from(llBottomSheet)
        this.bottomSheetStatusBehavior = behavior
        behavior.isHideable = true
        this.bottomSheetStatusBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        // The progress dialog is only built here, with the loader layout; it is not shown here.
        val view = this.layoutInflater
            .inflate(R.layout.progress_loader, null)
        this.progressDialog = com.google.android.material.bottomsheet.BottomSheetDialog(this)
        progressDialog.setContentView(view)
        val presenter = chatPresenter
        // Meta and message updates from the interactor are routed to the new presenter, and the
        // stored draft is cleared right after subscribing.
        if (presenter != null) {
            presenter.interactor.subscribe(
                MetaListener(presenter),
                MessagesCallback(presenter)
            )
            presenter.interactor.clearDraft()
        }
        val activityIntent = intent
        // A push notification id extra other than -1 stops the foreground service and cancels the
        // ticket's notification under ticketId.toInt(), which keeps only the low 32 bits of the
        // id. A click extra, defaulting to false, forwards the group id, defaulting to 0, to
        // onPushClicked.
        if (activityIntent.getIntExtra(PreferenceKey.PUSH_NOTIFICATION_ID.name, -1) != -1) {
            AppInteractionManager.INSTANCE.stopForegroundService()
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(ticketId.toInt())
            val pushPresenter = chatPresenter
            if (pushPresenter != null) {
                val isClick = activityIntent.getBooleanExtra(PreferenceKey.IS_PUSH_CLICK.name, false)
                val groupId = activityIntent.getLongExtra(PreferenceKey.TICKET_GROUP_ID.name, 0L)
                if (isClick) {
                    pushPresenter.interactor.onPushClicked(groupId)
                }
            }
        }
        findViewById<BlockableRecyclerView>(R.id.recyclerMessages).adapter = chatPresenter?.adapter
        findViewById<BlockableRecyclerView>(R.id.recyclerMessages).setHasFixedSize(false)
        val layoutManager: LinearLayoutManager = LinearLayoutManagerWithoutPredictiveItemAnimations(
            applicationContext
        )
        // With reverseLayout, position 0 is drawn at the bottom, so scrollToStart below brings the
        // list to its bottom end.
        layoutManager.reverseLayout = true
        findViewById<BlockableRecyclerView>(R.id.recyclerMessages).layoutManager = layoutManager
        findViewById<BlockableRecyclerView>(R.id.recyclerMessages).addOnScrollListener(scrollListener)
        scrollToStart()
        chatPresenter?.loadMessages()
        // If the previous voice controller was registered with EventBus, it is unregistered, and
        // it is released in its own scope either way. The new controller is registered only when
        // the old one was, which happens while the activity is started; on the first call from
        // onCreate, onStart does the registration.
        val oldVoice = voiceMessageOrNull
        val wasRegistered = oldVoice != null && EventBus.getDefault().isRegistered(oldVoice)
        if (oldVoice != null) {
            if (wasRegistered) EventBus.getDefault().unregister(oldVoice)
            oldVoice.launchInScope(block = RecorderReleaser(oldVoice))
        }
        this.voiceMessage = VoiceRecordController(
            this, findViewById<View>(R.id.mediaMessageControls) as ViewGroup, ticketId
        )
        if (wasRegistered) EventBus.getDefault().register(this.voiceMessage)
    }

    override fun hideKeyboard() {
        hideKeyboard(this.currentFocus)
    }

    override fun canScroll(): Boolean {
        return keyboardUtil.isKeyboardOpen()
    }

    /**
     * The first component of the input field's on-screen position bounds the popup; without the
     * composer view, the space height minus keyboard_panel_height is used instead. The toolbar's
     * position plus its height is subtracted, with the height taken as the larger of laid-out and
     * measured. Example: an input at 1500 and a toolbar at 80 that is 150 tall give 1270.
     */
    override fun getMentionsMaxHeight(): Int {
        val messageText = messageFragment.view?.findViewById<MessageMultiAutoCompleteTextView>(R.id.message_text)
        val inputTop = if (messageText != null) KoinHolder.screenLocation(messageText).first else null
        val availableHeight = inputTop
            ?: (this.getSpaceHeight() - resources.getDimensionPixelSize(R.dimen.keyboard_panel_height))
        val toolbarPosition = KoinHolder.screenLocation(findViewById<Toolbar>(R.id.chat_toolbar))
        val heightToolbar =
            max(
                findViewById<Toolbar>(R.id.chat_toolbar).height,
                findViewById<Toolbar>(R.id.chat_toolbar).measuredHeight
            )
        return availableHeight - (toolbarPosition.first.toInt() + heightToolbar)
    }

    /**
     * Screen y of the list's top-left corner.
     */
    override fun getListTop(): Int {
        val location = IntArray(2)
        findViewById<BlockableRecyclerView>(R.id.recyclerMessages).getLocationOnScreen(location)
        return location[1]
    }

    /**
     * Returns -1 when the list is missing or its layout manager is not a LinearLayoutManager;
     * getLastVisiblePosition does the same.
     */
    override fun getFirstVisiblePosition(): Int {
        val layoutManager =
            findViewById<BlockableRecyclerView>(R.id.recyclerMessages)?.layoutManager as? LinearLayoutManager
                ?: return -1
        return layoutManager.findFirstVisibleItemPosition()
    }

    override fun getLastVisiblePosition(): Int {
        val layoutManager =
            findViewById<BlockableRecyclerView>(R.id.recyclerMessages)?.layoutManager as? LinearLayoutManager
                ?: return -1
        return layoutManager.findLastVisibleItemPosition()
    }

    /**
     * Ignored while the list has no adapter; smoothScroll chooses an animated scroll over a jump.
     */
    override fun scrollToPosition(position: Int, smoothScroll: Boolean) {
        if (findViewById<BlockableRecyclerView>(R.id.recyclerMessages).adapter != null) {
            println("CHAT_SCROLL to position $position $smoothScroll")
            if (smoothScroll) {
                findViewById<BlockableRecyclerView>(R.id.recyclerMessages).smoothScrollToPosition(position)
            } else {
                findViewById<BlockableRecyclerView>(R.id.recyclerMessages).scrollToPosition(position)
            }
        }
    }

    override fun getOptionsHeight(): Int {
        return findViewById<MessageOptionsOverlayLayout>(R.id.optionsLayout).getOptionsHeight()
    }

    /**
     * The button is hidden after refreshState, whatever button refreshState picked.
     */
    override fun onFocusRequested() {
        isInputEnabled = true
        this.isDraftOpen = true
        this.refreshState()
        this.hideFab()
    }

    override fun onPresenterResumed() {
        chatPresenter?.isTyping = true
        refreshState()
    }

    /**
     * voiceMessage is a lateinit here, so this must not run before the first setTicketFromIntent.
     */
    override fun showVoiceMessage() {
        chatPresenter?.isTyping = true
        voiceMessage.restoreDraftAttachment()
        refreshState()
    }

    /**
     * The suggestion container gets the config's max height and bottom margin, plus a top margin
     * equal to the toolbar's current height. Reassigning the params makes the change take effect.
     * Nothing happens when the params are not ConstraintLayout params.
     */
    override fun applyMentionsConfig(cfg: ContainerConfig) {
        val container =
            findViewById<CoordinatorLayout>(R.id.messageSuggestionContainer)
        val container2 = container?.layoutParams as? ConstraintLayout.LayoutParams
        if (container2 != null) {
            container2.matchConstraintMaxHeight = cfg.maxHeight
            container2.bottomMargin = cfg.bottomMargin
            container2.topMargin = findViewById<Toolbar>(R.id.chat_toolbar).height
            container.layoutParams = container2
        }
    }

    /**
     * A no-op while there is no presenter. onStart passes the current id, and onStop passes -1.
     */
    fun setTicketOnPresenter(ticket: Long) {
        chatPresenter?.interactor?.setTicket(ticket)
    }

    /**
     * An app-interaction intent only stops the foreground service and keeps the current ticket.
     * Any other intent rebuilds the screen through setTicketFromIntent, even for the same ticket.
     * When the id differs or no extras were given, playback progress is restored first, an active
     * recording is stopped, and attachment playback is halted.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getBooleanExtra(
                "org.talnefen.messenger.service.appinteraction.IS_APPLICATION_INTERACTION",
                false
            )
        ) {
            AppInteractionManager.INSTANCE.stopForegroundService()
        } else {
            val extras = intent.extras
            val idCompare = extras?.getLong(ticketIdKey)

            if (idCompare == null || this.ticketId != idCompare) {
                val recordingCtrl = voiceMessageOrNull
                if (recordingCtrl != null) {
                    KoinHolder.getAudioPlayer(recordingCtrl).restore(recordingCtrl.progressHolder)
                    if (recordingCtrl.recorder.isRecording) recordingCtrl.stopRecording(false)
                    voiceMessage.updatePlayIcon(false)
                }

                val presenter = chatPresenter
                if (presenter != null && (idCompare == null || this.ticketId != idCompare)) {
                    presenter.adapter.attachmentCache.stopPlayback()
                }
            }
            this.setTicketFromIntent(intent)
            messageFragment.setTicketId(this.ticketId)
        }
    }

    /**
     * The microphone drawable replaces the send arrow, the click listener is dropped, and presses
     * go to VoiceTouchListener. showSendButton does the opposite, so after either call one
     * listener is set on sendImageView and the other is cleared.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showVoiceButton() {
        KoinHolder.getContextProvider(this).setContext(this)
        val voiceDrawable = resolveDrawable(R.attr.ic_mic_24dp)
        findViewById<ImageView>(R.id.sendImageView).setImageDrawable(voiceDrawable)
        findViewById<ImageView>(R.id.sendImageView).setOnClickListener(null)
        findViewById<ImageView>(R.id.sendImageView).setOnTouchListener(VoiceTouchListener(this))
    }

    override fun showSendButton() {
        KoinHolder.getContextProvider(this).setContext(this)
        val sendDrawable = this.resolveDrawable(R.attr.ic_arrow_up_24dp)
        findViewById<ImageView>(R.id.sendImageView).setImageDrawable(sendDrawable)
        findViewById<ImageView>(R.id.sendImageView).setOnClickListener(sendClickListener)
        findViewById<ImageView>(R.id.sendImageView).setOnTouchListener(null)
    }

    /** The draft holds no voice message (sent or replaced): the voice panel goes and the recorder forgets its file. */
    override fun hideVoiceMessage() {
        chatPresenter?.isTyping = false
        findViewById<View>(R.id.mediaMessageControls).visibility = View.GONE
        voiceMessage.resetFileIfNoVoiceDraft()
        this.refreshState()
    }

    /** A voice draft from another device is downloaded and shown: the buttons follow it. */
    override fun onDraftReady() = refreshState()

    /**
     * Both registry slots get a fresh lazy built from their own initializer, so their values are
     * computed again on first use after a restore.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        StateRegistry.primary.lazyRef.set(lazy(StateRegistry.primary.initializer))
        StateRegistry.secondary.lazyRef.set(lazy(StateRegistry.secondary.initializer))
    }

    override fun getScrollController(): ScrollFabController {
        return scrollCompanion
    }

    /**
     * A no-op without an adapter. Otherwise, the list scrolls vertically by count pixels with a
     * linear interpolator, and count is remembered for hideOptions.
     */
    override fun showUnreadBadge(count: Int) {
        if (findViewById<BlockableRecyclerView>(R.id.recyclerMessages).adapter != null) {
            scrollOffset = count
            findViewById<BlockableRecyclerView>(R.id.recyclerMessages).smoothScrollBy(
                0,
                count, LinearInterpolator()
            )
        }
    }

    /**
     * Undoes onRecordingIdle: every holder gets MessageFlagSetter(true), and swipe-back is
     * unlocked.
     */
    fun setChatInteractive() {
        chatPresenter?.adapter?.holders?.forEachItem(MessageFlagSetter(true))
        unlockSwipeBack()
    }

    /**
     * Leaving the screen restores the audio player's progress holder and stops a running recording
     * with false. voiceMessage must already be built, as it is after onCreate.
     */
    override fun onPause() {
        this.hideKeyboard(this.currentFocus)
        chatPresenter?.onPause()

        val voiceController = this.voiceMessage
        KoinHolder.getAudioPlayer(voiceController).restore(voiceController.progressHolder)
        if (voiceController.recorder.isRecording) voiceController.stopRecording(false)
        super.onPause()
    }

    /**
     * The notification for this ticket is cancelled on every resume, and every adapter item from 0
     * to itemCount is rebound. A null presenter makes !! throw NullPointerException there, which
     * the catch swallows like any other exception.
     */
    override fun onResume() {
        super.onResume()
        chatPresenter?.onResume()
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(ticketId.toInt())
        try {
            chatPresenter!!.adapter
                .notifyItemRangeChanged(
                    0,
                    chatPresenter!!.adapter.itemCount
                )
        } catch (ignored: Exception) {
        }
    }

    override fun getInputText(): String {
        return messageFragment.getInputText()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // The foreground service is stopped for every result, before the cancelled check.
        AppInteractionManager.INSTANCE.stopForegroundService()
        // cancelled results are still passed on for the file picker requests
        if (resultCode == Activity.RESULT_CANCELED && requestCode != 31 && requestCode != 29 && requestCode != 30) return
        when (requestCode) {
            23 -> messageFragment.attachmentActions?.share(data)

            // 26, 27 and 28 are the codes that selectPhoto, selectVideo and selectMusic pass to
            // launchPicker. Result codes 301 and 302 show the storage-permission toast instead of
            // handling the pick.
            26, 27, 28 -> {
                if (resultCode != 302 && resultCode != 301) {
                    messageFragment.attachmentActions?.onMediaPicked(data)
                } else {
                    showToast(getLocalizedString("storagePermissionNotGrantedUpload"), 0)
                }
            }

            29, 30, 31 -> {
                // On API 23 and later, the pick is handled only with WRITE_EXTERNAL_STORAGE
                // granted; without it, the result is dropped with no message.
                if (Build.VERSION.SDK_INT < 23 ||
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                ) {
                    messageFragment.attachmentActions?.onMediaPicked(data)
                }
            }

            else -> {
                // Every other request code goes to the presenter's attachment handler, with a
                // callback bound to that presenter; nothing happens without a presenter.
                val presenter = chatPresenter
                presenter?.attachmentHandler?.handleResult(
                    requestCode, resultCode, data,
                    AttachmentCallback(presenter)
                )
            }
        }
    }

    override fun onDestroy() {
        // The adapter is detached before the presenter is destroyed. The voice controller loses
        // its listener and URI observer, the audio player stops, and the recorder is released in
        // the controller's own scope. WaveformExtractor's waveform cache is cleared as a whole.
        findViewById<BlockableRecyclerView>(R.id.recyclerMessages).adapter = null
        isVisible = false
        chatPresenter?.onDestroy()
        this.chatPresenter = null
        val voiceController = voiceMessage
        voiceController.listener = null
        voiceController.recorder.listeners.remove(voiceController.uriObserver)
        KoinHolder.getAudioPlayer(voiceController).stop()
        voiceController.launchInScope(block = RecorderReleaser(voiceController))
        keyboardUtil.stopListening()
        WaveformExtractor.waveformCache.clear()

        //если AttachmentSelector активен для этого чата - чистим
        if (AttachmentSelector.instance?.ticketId == this.ticketId) {
            AttachmentSelector.pickerActivity = null
            AttachmentSelector.instance = null
        }
        super.onDestroy()
    }

    /**
     * Checks run in order, and the first match ends the handling: an open overlay closes, an
     * active recording swallows the press, and sending attachments are cleared. Only then is the
     * recording cancelled and the keyboard hidden. super.onBackPressed is never called, so leaving
     * the screen is up to onBackNavigated.
     */
    override fun onBackPressed() {
        if (findViewById<MessageOptionsOverlayLayout>(R.id.optionsLayout).shown) {
            hideOptions()
            return
        } else if (this.isVoiceActive()) {
            return
        } else if (this.messageFragment.isAdded && this.messageFragment.attachmentActions?.isSending() == true) {
            this.messageFragment.attachmentActions?.clearAttachments()
            return
        }
        voiceMessage.cancelRecording()
        this.hideKeyboard(this.currentFocus)
        chatPresenter?.onBackNavigated()
    }

    override fun canNavigate(): Boolean {
        return this.isVoiceActive()
    }

    override fun finishScreen() {
        // The keyboard is dismissed through message_text's window token when that view exists;
        // then the activity finishes and applyExitTransition runs.
        val view = findViewById<View>(R.id.message_text)
        if (view != null) {
            val imm =
                getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.applicationWindowToken, 0)
        }
        this.finish()
        applyExitTransition()
    }

    /**
     * The presenter starts before super.onStart, and the ticket id reaches the interactor after
     * it. The isRegistered check skips a controller that setTicketFromIntent already registered,
     * since EventBus throws on a second registration.
     */
    override fun onStart() {
        chatPresenter?.onStart()

        if (!EventBus.getDefault().isRegistered(this.voiceMessage)) EventBus.getDefault().register(this.voiceMessage)
        super.onStart()
        setTicketOnPresenter(this.ticketId)
    }

    /**
     * Mirrors onStart: the presenter stops and the voice controller is unregistered before
     * super.onStop, and the interactor is then given -1 as its ticket.
     */
    override fun onStop() {
        chatPresenter?.onStop()

        if (EventBus.getDefault().isRegistered(this.voiceMessage)) EventBus.getDefault().unregister(this.voiceMessage)
        super.onStop()
        setTicketOnPresenter(-1L)
    }

    override fun getPickerTitle(): String {
        return ChatView::class.java.name
    }

    fun isVoiceActive(): Boolean {
        val recorder = getVoiceRecorder()
        return if (recorder == null) false else recorder.recorder.isRecording
    }

    /**
     * Decision order: a recorder that is recording gives the microphone and the success status.
     * Otherwise, a controller that reports isRecordingActive gives the send button and the failed
     * status. Otherwise, the microphone shows only when input is enabled, the draft is open and
     * the interactor's lastMessageId is 0 or less. Example: both flags true with a lastMessageId
     * of 0 give the microphone; a lastMessageId of 5 gives the send button.
     */
    fun refreshState() {
        if (this.isVoiceActive()) {
            this.showVoiceButton()
            chatPresenter?.showSuccessStatus()
            return
        }
        if (this.voiceMessageOrNull?.isRecordingActive() == true) {
            this.showSendButton()
            chatPresenter?.showFailedStatus()
            return
        }
        val presenter = chatPresenter
        val hasSelectedMessages = presenter != null && presenter.interactor.lastMessageId > 0L
        if (this.isInputEnabled && this.isDraftOpen && !hasSelectedMessages) {
            this.showVoiceButton()
            chatPresenter?.showSuccessStatus()
        } else {
            this.showSendButton()
            chatPresenter?.showFailedStatus()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Android delivers empty arrays when the request was interrupted; that case shows the
        // denied toast and stops.
        if (permissions.isEmpty()) {
            showToast(getLocalizedString("permissionStorageDenied"), 1)
            return
        }
        // The interactor sees every result first. Only the first permission is checked: a denied
        // WRITE_EXTERNAL_STORAGE on API 23 and later ends the handling here.
        chatPresenter?.interactor?.onRequestPermissionsResult(permissions, grantResults)
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE == permissions[0] &&
            grantResults[0] != PackageManager.PERMISSION_GRANTED &&
            Build.VERSION.SDK_INT >= 23
        ) {
            return
        }
        // 305 retries the composer's upload. 306 opens each queued attachment from the front and
        // removes it afterwards, until the list is empty, so [a, b] opens a and then b.
        if (requestCode == 305) {
            messageFragment.attachmentActions?.retryUpload()
        } else if (requestCode == 306) {
            val presenter = chatPresenter
            if (presenter != null) {
                val adapter = presenter.adapter
                while (adapter.attachments.size > 0) {
                    adapter.openAttachment(adapter.attachments[0])
                    adapter.attachments.removeAt(0)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = this.menuInflater
        inflater.inflate(R.menu.chat_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Focus is cleared for every item. Home takes the back-press path. ticketSettings opens
        // the settings screen only when the chat is not blocked and the meta's first message can
        // be loaded; a NullPointerException there is ignored, and the call still falls through to
        // super.
        clearFocus()

        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        } else if (id == R.id.ticketSettings) {
            ActivityCompat.invalidateOptionsMenu(this)
            try {
                if (!isBlocked()) {
                    val meta: Meta? = chatPresenter?.getMeta()
                    if (meta != null) {
                        val msgChat: Message? = chatPresenter?.interactor?.getMessage(meta.firstMessageId)
                        if (msgChat != null) {
                            val ticketSettingsIntent = Intent(this, TicketSettingsView::class.java)
                            ticketSettingsIntent.putExtra(ticketIdKey, this.ticketId)
                            navigationGuard.guardNavigation(
                                this,
                                BaseActivity.AuthorizationIntentCheck(ticketSettingsIntent),
                                BaseActivity.StartActivityCallback(this, ticketSettingsIntent)
                            )
                        }
                    }
                }
            } catch (ignored: NullPointerException) {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Search is always hidden. The settings item is retitled "members" when the meta is
        // archived or finished, and it keeps its menu title when there is no presenter or meta.
        menu.findItem(R.id.ticketSearch).isVisible = false
        val ticketSettings = menu.findItem(R.id.ticketSettings)
        val isArchived = chatPresenter?.let { it.getMeta()?.isArchived ?: false }
        if (isArchived == true) {
            ticketSettings.title = getLocalizedString("members")
        } else {
            val isFinished = chatPresenter?.let { it.getMeta()?.isFinished ?: false }
            if (isFinished == true) {
                ticketSettings.title = getLocalizedString("members")
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun isListVisible(): Boolean {
        return findViewById<BlockableRecyclerView>(R.id.recyclerMessages).visibility == View.VISIBLE
    }

    override fun getUploads(): List<UploadingAttachment> {
        // A new list on each call, so changes by the caller leave the composer's list alone; it is
        // empty when the composer has no attachment actions.
        return ArrayList(messageFragment.attachmentActions?.getAttachments() ?: emptyList())
    }

    /**
     * The argument is a key for getLocalizedString; a null key or a null lookup result throws.
     */
    override fun setStatusText(s: String?) {
        ticketStatus.text = this.getLocalizedString(s!!)!!
    }

    /**
     * Adds 53 dp for each visible status row: at density 3, one row gives 159 px and both give 318
     * px.
     */
    fun computeBottomPadding(): Int {
        val screenDensity = resources.displayMetrics.density
        var statusHeight = 0
        if (additionalTicketStatus.visibility == View.VISIBLE) statusHeight += (53 * screenDensity).toInt()
        if (ticketStatus.visibility == View.VISIBLE) statusHeight += (53 * screenDensity).toInt()
        return statusHeight
    }

    override fun getListHeight(): Int {
        return findViewById<BlockableRecyclerView>(R.id.recyclerMessages).height
    }

    /**
     * The scroll is posted, so position 0, the bottom end under reverseLayout, is reached after
     * pending layout; a no-op without an adapter.
     */
    fun scrollToStart() {
        if (findViewById<BlockableRecyclerView>(R.id.recyclerMessages).adapter != null) {
            println("CHAT_SCROLL to start")
            findViewById<BlockableRecyclerView>(R.id.recyclerMessages).post {
                findViewById<BlockableRecyclerView>(R.id.recyclerMessages).scrollToPosition(0)
            }
        }
    }

    override fun isPanelVisible(): Boolean {
        return findViewById<MessageOptionsOverlayLayout>(R.id.optionsLayout).shown
    }

    override fun setEncryptionWarningText(subtitle: String?) {
        additionalTicketStatus.text = this.getLocalizedString(subtitle!!)!!
    }

    /**
     * The padding at each frame is round(bottomPadding × interpolatedTime), so it always starts at
     * 0, not at the current padding: 212 px at a quarter of the way is 53 px. Left, top and right
     * padding are kept, and the list is looked up on the activity every frame.
     */
    class BottomPaddingAnimation(
        private val chatView: ChatView,
        private val bottomPadding: Int
    ) :
        Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            val blockableRecyclerView = chatView.findViewById<BlockableRecyclerView>(R.id.recyclerMessages)
            blockableRecyclerView.setPadding(
                blockableRecyclerView.paddingLeft,
                blockableRecyclerView.paddingTop,
                blockableRecyclerView.paddingRight,
                Math.round(bottomPadding * interpolatedTime)
            )
        }
    }

    /**
     * Starts the intent for a result only through the navigation guard's authorization check; the
     * result returns through onActivityResult.
     */
    override fun launchIntent(intent: Intent, requestCode: Int) {
        navigationGuard.guardNavigation(
            this,
            BaseActivity.AuthorizationIntentCheck(intent),
            BaseActivity.StartActivityForResultCallback(this, intent, requestCode)
        )
    }

    /** The scroll-to-bottom button was tapped: the list goes to its newest message and the date label follows. */
    fun updateUnreadState() {
        findViewById<BlockableRecyclerView>(R.id.recyclerMessages).post(ScrollToTopRunnable(this))
    }

    /** The toolbar's menu is built again (its settings item reads "members" once the ticket closed). */
    override fun refreshUi() = invalidateOptionsMenu()

    override fun showToast(msg: String) = showToast(msg, 0)

    /**
     * These request codes come back to the 26, 27 and 28 branch of onActivityResult.
     */
    override fun selectPhoto() = launchPicker(26, "image/*", null)

    override fun selectVideo() = launchPicker(27, "video/*", null)

    override fun selectMusic() = launchPicker(28, "audio/*", null)

    companion object {
        @JvmField
        val instance: ChatView? = null

        /**
         * Set to true when this activity is running
         */
        @JvmField
        var isVisible = false

        /**
         * Intent extra keys for the chat ticket
         */
        @JvmField
        val ticketIdKey = PreferenceKey.TICKET_ID_KEY.name
        @JvmField
        val ticketStatusKey = PreferenceKey.TICKET_STATUS.name

        // messages for the scroll fade handler
        private const val WHAT_SHOW = 10
        private const val WHAT_HIDE = 11
    }
}
