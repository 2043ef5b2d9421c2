/*
 * Runs one contacts screen that serves six member-picking flows, chosen by the integer "type"
 * extra read in onCreate; each flow installs its own presenter and shows or hides the input bar,
 * composer and buttons. The presenter drives the screen through the many screen interfaces
 * implemented here, while view listeners built with this activity route user actions back to it.
 * Only type 3 hosts a ComposerFragment and a VoiceRecordController; its mic button state is
 * recomputed by updateSendState from the keyboard, permission and recording flags. onCreate must
 * run first, since it assigns keyboardUtil and presenter, and the controller is on EventBus only
 * between onStart and onStop. dispatchTouchEvent decides whether a tap clears focus, hides the
 * keyboard or is cancelled because of the mention list.
 */
package org.talnefen.messenger.activity.contacts

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.contacts.chips.ButtonClickListener
import app.contacts.chips.ContactsChipListener as ChipsListener
import app.contacts.chips.ClearSearchClickListener
import app.contacts.chips.ContactsActionClickListener
import app.contacts.chips.ContactsChipsListener
import app.contacts.chips.ContactsPresenter
import app.contacts.chips.ContactsScreen
import app.contacts.chips.ContactsTouchListener
import app.contacts.chips.HideProgressRunnable as DismissDialogRunnable
import app.contacts.chips.FabClickListener
import app.contacts.chips.HideDelegateButtonRunnable
import app.contacts.chips.HideDoneButtonRunnable
import app.contacts.chips.HideProgressRunnable
import app.contacts.chips.MenuClickListener
import app.contacts.chips.OptionClickListener
import app.contacts.chips.ServerErrorTask as ResetListRunnable
import app.contacts.chips.DialogCancelListener as SearchDeniedCancelListener
import app.contacts.chips.DialogDismissListener as SearchDeniedDismissListener
import app.contacts.chips.SendingTicketClickListener
import app.contacts.chips.ShowDelegateButtonRunnable
import app.contacts.chips.ShowDoneButtonRunnable
import app.contacts.chips.ShowProgressRunnable
import app.contacts.chips.OpenSearchClickListener as TicketMembersCallbacksClick
import app.group.admin.AdminDelegationFragment as AdminDelegationPresenter
import app.group.admin.AdminDelegationView
import app.contacts.members.MembersPresenter as AdminRemovalPresenter
import app.contacts.members.TicketMemberDialogs as AdminRemovalView
import app.group.util.StateColorProvider
import group.membership.GroupPresenter
import group.membership.GroupView
import app.group.create.CreateGroupPresenter as GroupCreatePresenter
import app.group.create.GroupCreateView as GroupCreateScreen
import app.group.members.MembersPresenter as MemberAddPresenter
import app.group.members.ActionBarController as MemberAddScreen
import app.chat.draft.TicketMembersFragment as TicketMembersPresenter
import app.chat.draft.TicketMembersScreen
import app.ui.contacts.ContactsAdapter
import app.security.BaseActivity
import app.security.FinishActivityAction
import app.chat.composer.ComposerFragment
import app.mention2.ContainerConfig
import app.mention2.MentionHost
import app.recorder.ui.FragmentHost
import app.recorder.ui.VoiceRecordController
import app.ui.keyboard.KeyboardHeightDetector
import app.ui.keyboard.KeyboardPanelCallbacks
import app.core.ThemeStyleResolver
import app.core.types.pref.PreferenceKey
import app.chat.display.ContactNameFactory
import app.dialog.DialogBuilder
import app.dialog.DialogHandle
import app.client.core.ui.record.VoiceRecordPanel
import app.animation.DividerItemDecoration
import app.widget.callback.PlaybackListener
import app.inject.core.InjectionAware
import app.di.KoinHolder

import com.cielyang.android.clearableedittext.ClearableEditText
import com.google.firebase.perf.FirebasePerformance
import com.fenroro.chips.ChipsInputLayout

import java.util.LinkedList

import lib.chips.model.ChipModel
import lib.sheet.core.dialog.SheetDialog

import org.greenrobot.eventbus.EventBus
import org.talnefen.messenger.R
import org.talnefen.messenger.activity.navigation.NavigationView
import org.talnefen.messenger.database.database.Contact
import org.talnefen.messenger.view.messageeditor.MessageMultiAutoCompleteTextView
import org.talnefen.messenger.view.search.SearchEditText

class ContactsView : BaseActivity(), ContactsScreen, GroupView, TicketMembersScreen,
    AdminRemovalView, GroupCreateScreen, MemberAddScreen, AdminDelegationView, InjectionAware,
    ComposerFragment.Listener, VoiceRecordController.RecordingListener, FragmentHost, MentionHost,
    VoiceRecordPanel.Listener, KeyboardPanelCallbacks {

  /**
   * Process-wide sizes shared by every instance: they stay 0 until some onCreate finds a TextView
   * in the toolbar, and each later onCreate overwrites them.
   */
  companion object {
    @JvmField
    var titleTextSize = 0
    @JvmField
    var subtitleTextSize = 0

    /**
     * The "type" extra selects the presenter in onCreate; any value outside 0 to 5 leaves
     * presenter null, so the screen then ignores presenter-driven actions.
     */
    @JvmStatic
    fun createIntent(context: Context, type: Int): Intent {
      val intent = Intent(context, ContactsView::class.java)
      intent.putExtra("type", type)
      return intent
    }
  }

  /**
   * Set only for type 3 and null for every other flow, so each use goes through a null check; it
   * is registered on EventBus in onStart and unregistered in onStop.
   */
  @JvmField var ticketPresenter: VoiceRecordController? = null
  /**
   * Together with keyboardShown and the recording state, this feeds updateSendState: the mic is
   * enabled only when both flags are true and no recording is active.
   */
  var permissionsGranted = false
  var keyboardShown = false

  /**
   * Assigned in onCreate and read again by onDestroy, so onDestroy relies on onCreate having
   * reached that assignment.
   */
  lateinit var keyboardUtil: KeyboardHeightDetector
  /**
   * Stays null when the type extra matches no branch; every call uses a safe call, so those calls
   * then do nothing.
   */
  @JvmField var presenter: ContactsPresenter? = null

  /**
   * Non-null while the search-denied dialog is open, which makes setSearchHint return early
   * instead of stacking a second dialog; the positive button resets it to null.
   */
  @JvmField var searchDeniedDialog: DialogHandle? = null

  /**
   * One shared instance, so enableSendButton and the type 3 setup attach the same click handler to
   * sendButton.
   */
  val sendClickListener = OptionClickListener(this)

  /**
   * Reuses a ComposerFragment the fragment manager already holds in messageContainer, for example
   * after recreation, and otherwise builds a new one; only the type 3 branch adds it, so in other
   * flows isAdded stays false and the isAdded guards below skip it.
   */
  val messageFragment: ComposerFragment by lazy {
    (supportFragmentManager.findFragmentById(R.id.messageContainer) as? ComposerFragment)
        ?: ComposerFragment()
  }

  /**
   * Attached to both the search field and the chips input text field, so typing in either one
   * reaches the presenter the same way.
   */
  var searchTextWatcher: TextWatcher = object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}

    // Emptiness is checked before trimming: "" hides the clear icon and asks for a full refresh,
    // while " ann " shows the icon and searches "ann". Text made only of spaces is not empty, so
    // it searches "".
    override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {
      if (s.toString().isEmpty()) {
        findViewById<ImageView>(R.id.clear).visibility = View.GONE
        presenter?.onRefreshRequested()
      } else {
        findViewById<ImageView>(R.id.clear).visibility = View.VISIBLE
        presenter?.search(s.toString().trim(), false)
      }
    }

    override fun afterTextChanged(s: Editable) {}
  }

  val editorActionListener: TextView.OnEditorActionListener =
      object : TextView.OnEditorActionListener {
        // Consumes only the IME search action, which hides the keyboard and drops focus; returning
        // true there stops the default IME handling. A null view or any other action returns
        // false.
        override fun onEditorAction(view: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
          if (view == null) {
            return false
          }
          if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard(view)
            view.clearFocus()
            return true
          }
          return false
        }
      }

  /**
   * Only onPause acts: it reopens the keyboard on the search field; onPlay and onStop do nothing.
   */
  val contextActionCallback: PlaybackListener = object : PlaybackListener {
    override fun onPlay() {}
    override fun onPause() {
      val editText = findViewById<SearchEditText>(R.id.search_cleable_text)
      this@ContactsView.showKeyboard(editText)
    }

    override fun onStop() {}
  }

  /**
   * Enabled state rests on three settings at once: isEnabled, full alpha 0xff (255) and the click
   * listener; disableSendButton undoes all three, so change them together.
   */
  override fun enableSendButton() {
    val sendButton = findViewById<ImageView>(R.id.sendButton)
    sendButton.isEnabled = true
    sendButton.imageAlpha = 0xff
    sendButton.setOnClickListener(sendClickListener)
  }

  /**
   * This affects sendCommentButton, the mic button, and not sendButton.
   */
  override fun showSendButton() {
    val resolvedSendButton = findViewById<ImageView>(R.id.sendCommentButton)
    resolvedSendButton.visibility = View.VISIBLE
  }

  /**
   * The press-and-hold mic is driven by the touch listener; the click listener is cleared so a tap
   * does not also fire a click handler.
   */
  fun showMicEnabled() {
    val recorder = KoinHolder.getAlerter(this)
    recorder.clearCurrent(this)
    val resolvedMicIcon = resolveAttribute(R.attr.ic_chat_mic)
    val micButton = findViewById<ImageView>(R.id.sendCommentButton)
    micButton.setImageResource(resolvedMicIcon)
    micButton.setOnClickListener(null)
    micButton.setOnTouchListener(ContactsTouchListener(this))
  }

  /**
   * The mirror of showMicEnabled: a dimmed icon, a click handled by MenuClickListener, and no
   * touch listener, so holding the button starts nothing.
   */
  fun showMicDisabled() {
    val recorder = KoinHolder.getAlerter(this)
    recorder.clearCurrent(this)
    val resolvedMicIcon = resolveAttribute(R.attr.ic_chat_mic_alpha)
    val micButton = findViewById<ImageView>(R.id.sendCommentButton)
    micButton.setImageResource(resolvedMicIcon)
    micButton.setOnClickListener(MenuClickListener(this))
    micButton.setOnTouchListener(null)
  }

  /**
   * Called after every recording outcome: it clears the composer draft and then the send-enabled
   * look.
   */
  fun resetMessageFragment() {
    messageFragment.clearDraftState()
    hideSendEnabledState()
  }

  /**
   * The theme is applied before setContentView so the layout inflates with it; the performance
   * trace spans the whole setup and stops on the last line.
   */
  override fun onCreate(bundle: Bundle?) {
    val trace = FirebasePerformance.startTrace("contactsOnCreate")
    super.onCreate(bundle)
    applyTheme(false, themeFlag)
    setContentView(R.layout.activity_contacts)
    applyWindowColors()
    val rootLayout = findViewById<ConstraintLayout>(R.id.contacts_root_layout)
    keyboardUtil = KeyboardHeightDetector(rootLayout, this)
    keyboardUtil.startListening()
    findViewById<RecyclerView>(R.id.contacts_rv).layoutManager = LinearLayoutManager(this)
    val searchEditText = findViewById<SearchEditText>(R.id.search_cleable_text)
    searchEditText.addTextChangedListener(searchTextWatcher)
    searchEditText.setOnEditorActionListener(editorActionListener)
    searchEditText.setContextActionCallback(contextActionCallback)
    searchEditText.hint = localize("search")
    val chipsInputLayout = findViewById<ChipsInputLayout>(R.id.chipsInputLayoutView)
    chipsInputLayout.chipsInputEditText.addTextChangedListener(searchTextWatcher)
    val recyclerView = findViewById<RecyclerView>(R.id.contacts_rv)
    recyclerView.addItemDecoration(
        DividerItemDecoration(
            ContextCompat.getDrawable(this, resolveAttribute(R.attr.contact_item_divider)),
            this
        )
    )
    (findViewById<RecyclerView>(R.id.contacts_rv).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
        false
    findViewById<ImageView>(R.id.clear).setOnClickListener(ClearSearchClickListener(this))
    val chipsInputView = findViewById<ChipsInputLayout>(R.id.chipsInputLayoutView)
    chipsInputView.setInputHintTextColor(StateColorProvider.INSTANCE.createColorStateList(R.attr.hintTextIconColor))
    chipsInputView.setInputTextColor(StateColorProvider.INSTANCE.createColorStateList(R.attr.text_color))
    chipsInputView.chipOptions.typeface =
      KoinHolder.getAppSettings(this).chipTypeface()
    chipsInputView.setShowDetailedChipsEnabled(false)
    chipsInputView.setShowChipAvatarEnabled(false)
    // The search watcher is already attached to this field, but presenter is still null at this
    // point, so a text change here triggers no refresh.
    chipsInputView.chipsInputEditText.setText("")
    chipsInputView.setOnChipsInputTextChangedListener(ContactsChipsListener(this))
    val chipsInputLayout2 = findViewById<ChipsInputLayout>(R.id.chipsInputLayoutView)
    val chipsListener = ChipsListener(this)
    // The chip data source must really be a ChipModel, or this cast throws; its listener list is
    // created on first use, then the chip listener is appended.
    val chipDelegate = chipsInputLayout2.chipDataSource
    val chipModel = chipDelegate as ChipModel
    if (chipModel.listeners == null) {
      chipModel.listeners = LinkedList()
    }
    chipModel.listeners.add(chipsListener)

    findViewById<ChipsInputLayout>(R.id.chipsInputLayoutView).chipsInputEditText.setOnEditorActionListener(
        editorActionListener)
    findViewById<TextView>(R.id.contacts_title).text = localize("selectContacts")


    setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

    supportActionBar?.setHomeButtonEnabled(true)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowHomeEnabled(true)
    supportActionBar?.setDisplayShowTitleEnabled(true)

    supportActionBar?.title = localize("contacts")

    // The first TextView child of the toolbar sets both shared sizes: a 60 px title gives 60 / 5 *
    // 4 = 48 for titles and 48 * 0.82 = 39.36, cut to 39, for subtitles. Without such a child,
    // earlier values stay.
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    val childViews = toolbar.children
    val firstTextView = childViews.firstOrNull { v -> v is TextView }
    if (firstTextView != null) {
      val textView = firstTextView as TextView
      val textSize = textView.paint.textSize / 5 * 4
      titleTextSize = textSize.toInt()
      subtitleTextSize = (textSize * 0.82).toInt()
    }
    // A missing extra reads as -1, which matches no branch and leaves presenter null.
    val type = intent.getIntExtra("type", -1)
    // Type 0 installs GroupPresenter, shows the shadow and hides the header title.
    if (type == 0) {
      presenter = GroupPresenter(this)
      findViewById<View>(R.id.shadow).visibility = View.VISIBLE
      findViewById<TextView>(R.id.contacts_title).visibility = View.GONE
    } else if (type == 1) {
      presenter = GroupCreatePresenter(this)
      findViewById<ConstraintLayout>(R.id.input_layout).visibility = View.VISIBLE
      findViewById<ClearableEditText>(R.id.newGroupTitle).visibility = View.VISIBLE
      findViewById<ClearableEditText>(R.id.newGroupTitle).hint =
          localize("newGroupName")
      findViewById<TextView>(R.id.save).setOnClickListener(FabClickListener(this))
    } else if (type == 2) {
      presenter = MemberAddPresenter(this)
      findViewById<ConstraintLayout>(R.id.input_layout).visibility = View.VISIBLE
      findViewById<FrameLayout>(R.id.messageContainer).visibility = View.GONE
      findViewById<ImageView>(R.id.sendCommentButton).visibility = View.GONE
      findViewById<TextView>(R.id.save).setOnClickListener(TicketMembersCallbacksClick(this))
    } else if (type == 3) {
      presenter = TicketMembersPresenter(this)
      val inputLayout = findViewById<ConstraintLayout>(R.id.input_layout)
      inputLayout.visibility = View.VISIBLE
      findViewById<FrameLayout>(R.id.messageContainer).visibility = View.VISIBLE
      findViewById<ImageView>(R.id.sendCommentButton).visibility = View.VISIBLE
      findViewById<ImageView>(R.id.sendButton).visibility = View.VISIBLE
      findViewById<ImageView>(R.id.sendButton).setOnClickListener(sendClickListener)
      val fragmentManager = supportFragmentManager
      if (!fragmentManager.fragments.contains(messageFragment)) {
        val ticketBundle = Bundle()
        // The ticket id is the negated group id: group 42 gives -42. The VoiceRecordController
        // below computes the same value, and the two must stay equal.
        ticketBundle.putLong(
            PreferenceKey.TICKET_ID_KEY.name,
            KoinHolder.getAppSettings(this).userId() * -1
        )
        val transaction = fragmentManager.beginTransaction()
        messageFragment.arguments = ticketBundle
        transaction.add(R.id.messageContainer, messageFragment)
        transaction.commit()
      }
      val ticketId = -KoinHolder.getAppSettings(this).userId()
      // The controller gets the overlay view as its container and the same negated value that was
      // stored in the fragment's arguments.
      ticketPresenter = VoiceRecordController(this, findViewById<View>(R.id.ticket_overlay) as ViewGroup, ticketId)
      // Checked once, right after the presenter is built and before resetGroup; later changes to
      // the search state do not revisit this button here.
      if (presenter?.isSearchActive() == true) {
        findViewById<View>(R.id.extra_action_button).visibility = View.VISIBLE
        findViewById<View>(R.id.extra_action_button).setOnClickListener(SendingTicketClickListener(this))
      } else {
        findViewById<View>(R.id.extra_action_button).visibility = View.GONE
      }
    } else if (type == 4) {
      // Types 4 and 5 share the type 2 layout and differ only in presenter and save listener.
      presenter = AdminRemovalPresenter(this)
      findViewById<ConstraintLayout>(R.id.input_layout).visibility = View.VISIBLE
      findViewById<FrameLayout>(R.id.messageContainer).visibility = View.GONE
      findViewById<ImageView>(R.id.sendCommentButton).visibility = View.GONE
      findViewById<TextView>(R.id.save).setOnClickListener(ButtonClickListener(this))
    } else if (type == 5) {
      presenter = AdminDelegationPresenter(this)
      findViewById<ConstraintLayout>(R.id.input_layout).visibility = View.VISIBLE
      findViewById<FrameLayout>(R.id.messageContainer).visibility = View.GONE
      findViewById<ImageView>(R.id.sendCommentButton).visibility = View.GONE
      findViewById<TextView>(R.id.save).setOnClickListener(
          ContactsActionClickListener(this)
      )
    }
    // Runs after the branch so it reaches whichever presenter was chosen; with none it is skipped.
    presenter?.resetGroup()
    trace.stop()
  }

  override fun onDestroy() {
    presenter?.onDestroy()
    keyboardUtil.stopListening()
    super.onDestroy()
  }

  /**
   * A result code of 0 (RESULT_CANCELED) is dropped unless the request code is 29, 30 or 31; those
   * three, and every non-zero result, reach the presenter.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == 0 && requestCode != 31 && requestCode != 29 && requestCode != 30) {
      return
    }
    presenter?.onActivityResult(requestCode, resultCode, data)
  }

  override fun onBackPressed() {
    // Back is handed to the presenter alone; super is not called, so the activity closes only if
    // the presenter makes it close.
    presenter?.refreshScreen()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The home arrow is reported to the presenter as option 1; with no presenter the event still
    // counts as handled (true).
    return if (item.itemId == android.R.id.home) {
      presenter?.onOptionSelected(1) ?: true
    } else super.onOptionsItemSelected(item)
  }

  override fun onRequestPermissionsResult(
    requestCode: Int, permissions: Array<String>, grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // An empty permissions array shows the denial toast and skips the presenter entirely.
    if (permissions.isEmpty()) {
      showToast(localize("permissionStorageDenied"), 1)
      return
    }
    presenter?.onRequestPermissionsResult(permissions, grantResults)
    // Request 305 retries the upload unless the first permission is storage write and was denied
    // on API 23 or later; grantResults value 0 means granted.
    if (Manifest.permission.WRITE_EXTERNAL_STORAGE != permissions[0] || grantResults[0] == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      if (requestCode == 305) {
        messageFragment.attachmentActions?.retryUpload()
      }
    }
  }

  override fun onStart() {
    presenter?.onStart()
    val controller = ticketPresenter
    // Greenrobot EventBus throws when the same subscriber is registered twice, so the isRegistered
    // check lets onStart run repeatedly.
    if (controller != null && !EventBus.getDefault().isRegistered(controller)) {
      EventBus.getDefault().register(controller)
    }
    super.onStart()
  }

  override fun onStop() {
    presenter?.onStop()
    val controller = ticketPresenter
    if (controller != null && EventBus.getDefault().isRegistered(controller)) {
      EventBus.getDefault().unregister(controller)
    }
    super.onStop()
  }

  override fun showProgress() {
    // These UI changes are posted with runOnUiThread, so presenters may call them from other
    // threads; on the UI thread they run at once.
    runOnUiThread(ShowProgressRunnable(this))
  }

  override fun hideProgress() {
    runOnUiThread(HideProgressRunnable(this))
  }

  override fun showDelegateButton() {
    runOnUiThread(ShowDelegateButtonRunnable(this))
  }

  override fun hideDelegateButton() {
    runOnUiThread(HideDelegateButtonRunnable(this))
  }

  override fun showDoneButton() {
    runOnUiThread(ShowDoneButtonRunnable(this))
  }

  override fun hideDoneButton() {
    runOnUiThread(HideDoneButtonRunnable(this))
  }

  override fun dispatchTouchEvent(event: MotionEvent): Boolean {
    // For any event other than a first or extra finger going down, a true result from
    // dismissMentionsIfOpen turns it into ACTION_CANCEL so children drop their touch state, and
    // the event is consumed.
    if (event.action != MotionEvent.ACTION_DOWN && event.action != MotionEvent.ACTION_POINTER_DOWN) {
      if (dismissMentionsIfOpen()) {
        event.action = MotionEvent.ACTION_CANCEL
        super.dispatchTouchEvent(event)
        return true
      }
    } else {
      // With nothing focused, the touch is dispatched without any focus handling.
      val focusedView = currentFocus ?: return super.dispatchTouchEvent(event)
      if (focusedView is EditText) {
        val rect = Rect()
        focusedView.getGlobalVisibleRect(rect)
        // Only a press outside the focused field can move focus or hide the keyboard.
        if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
          if (messageFragment.isAdded) {
            val coordinator = findViewById<CoordinatorLayout>(R.id.mentions_coordinator)
            // A press inside the mentions area leaves focus and the keyboard alone while the sheet
            // is expanded.
            if (KoinHolder.isTouchInside(coordinator, event)) {
              val mentionSheet = messageFragment.getMentionSheet()
              // Touches on an expanded mentions sheet go through unchanged.
              if (mentionSheet != null && mentionSheet.slideOffset > 0f) {
                return super.dispatchTouchEvent(event)
              }
            }
          }
          val rootLayout = findViewById<ConstraintLayout>(R.id.contacts_root_layout)
          val touchedView = KoinHolder.findViewAt(rootLayout, event.rawX, event.rawY)
          // A press on another EditText lets focus move normally and keeps the keyboard up, after
          // possibly cancelling the event for the mention list.
          if (touchedView != null && touchedView is EditText) {
            if (dismissMentionsIfOpen()) {
              event.action = MotionEvent.ACTION_CANCEL
            }
            return super.dispatchTouchEvent(event)
          }
          // A press anywhere else drops focus and hides the keyboard; the event itself is still
          // dispatched by the last line.
          focusedView.clearFocus()
          val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
          inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
        } else {
          // A press inside the focused field only runs the mention check, and its result is
          // ignored.
          dismissMentionsIfOpen()
        }
      }
    }
    return super.dispatchTouchEvent(event)
  }

  override fun bindAdapter(adapter: ContactsAdapter) {
    findViewById<RecyclerView>(R.id.contacts_rv).adapter = adapter
  }

  override fun showLoading() {
    val newGroupTitle = findViewById<ClearableEditText>(R.id.newGroupTitle)
    hideKeyboard(newGroupTitle)
  }

  /**
   * Shows at most one dialog at a time. The red span covers only the localized prefix: for a
   * 12-character prefix, characters 0 to 11 turn red and the date after the space does not; a null
   * string gives an empty prefix and no coloured text.
   */
  override fun setSearchHint(unblockDate: String) {
    if (searchDeniedDialog != null) {
      return
    }
    hideKeyboard(findViewById<SearchEditText>(R.id.search_cleable_text))
    findViewById<SearchEditText>(R.id.search_cleable_text).clearFocus()
    val str: String = localize("searchByContactsDeniedHint") ?: ""
    val builder = SpannableStringBuilder("$str $unblockDate")
    val icon = resolveColor(R.attr.red_color)
    builder.setSpan(ForegroundColorSpan(icon), 0, str.length, 33)
    val dialogBuilder = DialogBuilder(this, ThemeStyleResolver.INSTANCE.getThemeResId())
    dialogBuilder.title = localize("searchByContactsDenied")
    dialogBuilder.message = builder
    dialogBuilder.withPositiveButton(localize("closeDialog")) { searchDeniedDialog = null }
    dialogBuilder.setOnDismissListener(SearchDeniedDismissListener(this))
    dialogBuilder.setOnCancelListener(SearchDeniedCancelListener(this))
    searchDeniedDialog = dialogBuilder.show()
  }

  /**
   * This sets the hint of the chips input, not the activity title.
   */
  override fun setTitle(string: String) {
    findViewById<ChipsInputLayout>(R.id.chipsInputLayoutView).setInputHint(string)
  }

  override fun setHeaderTitle(text: String) {
    findViewById<TextView>(R.id.contacts_title).text = text
  }

  /**
   * The presenter's text goes onto the save button.
   */
  override fun showMessage(text: String) {
    findViewById<TextView>(R.id.save).text = text
  }

  /**
   * Both overloads only record the result; neither one calls finish.
   */
  override fun setResultAndFinish(resultCode: Int, data: Intent?) {
    setResult(resultCode, data)
  }

  override fun setResultAndFinish(resultContactDeleted: Int) {
    setResult(resultContactDeleted)
  }

  /**
   * Navigation to NavigationView runs through navigationGuard, which is given both the
   * authorization check and the action that finishes this activity.
   */
  override fun refreshUi() {
    val navigationIntent = Intent(this, NavigationView::class.java)
    navigationIntent.addFlags(335577088)
    navigationGuard.guardNavigation(
      this,
      BaseActivity.AuthorizationIntentCheck(navigationIntent),
      FinishActivityAction(this, navigationIntent)
    )
  }

  /**
   * Shows the list and hides the three empty-state views; no progress view is involved.
   */
  override fun showSpinner() {
    findViewById<ImageView>(R.id.image).visibility = View.GONE
    findViewById<TextView>(R.id.title).visibility = View.GONE
    findViewById<TextView>(R.id.message).visibility = View.GONE
    findViewById<RecyclerView>(R.id.contacts_rv).visibility = View.VISIBLE
  }

  /**
   * A null title hides the title view, while the hint message is always shown.
   */
  override fun showEmptyState(title: String?, hintMessage: String) {
    findViewById<RecyclerView>(R.id.contacts_rv).visibility = View.GONE
    findViewById<ImageView>(R.id.image).visibility = View.VISIBLE
    if (title == null) {
      findViewById<TextView>(R.id.title).visibility = View.GONE
    } else {
      findViewById<TextView>(R.id.title).text = title
      findViewById<TextView>(R.id.title).visibility = View.VISIBLE
    }
    findViewById<TextView>(R.id.message).text = hintMessage
    findViewById<TextView>(R.id.message).visibility = View.VISIBLE
  }

  /**
   * Hides the overlay, puts the draft attachment back and then recomputes the mic state.
   */
  override fun hideTicketOverlay() {
    findViewById<View>(R.id.ticket_overlay).visibility = View.GONE
    ticketPresenter?.restoreDraftAttachment()
    updateSendState()
  }

  override fun scrollToTop() {
    findViewById<RecyclerView>(R.id.contacts_rv).scrollToPosition(0)
  }

  fun updateSendState() {
    // Recording wins: while one is active the mic is disabled whatever the flags say. Otherwise, a
    // shown keyboard with permissions gives enabled; a missing keyboard or a permission flag of
    // false gives disabled.
    if (ticketPresenter?.isRecordingActive() == true) {
      showMicDisabled()
      return
    }
    if (permissionsGranted && keyboardShown) {
      showMicEnabled()
    } else {
      showMicDisabled()
    }
  }

  /**
   * Reloads the mention sheet's current query, and only when the composer is attached.
   */
  override fun clearMentions() {
    if (messageFragment.isAdded) {
      val mentionsFragment = messageFragment.getMentionSheet()
      mentionsFragment?.reloadCurrentQuery()
    }
  }

  /**
   * The message is built as prefix, two spaces, display name, a space, suffix and "?"; yes calls
   * onYes with the same contact, and no just closes the dialog.
   */
  override fun showConfirmation(contact: Contact, onYes: (Contact) -> Unit) {
    val builder = DialogBuilder(this, ThemeStyleResolver.INSTANCE.getThemeResId())
    builder.message =
        localize("deleteUserConfirmSpecific").toString() + "  " + ContactNameFactory.create(
            contact).displayName() + " " + localize("fromContactList") + "?"
    builder.title = localize("deleteUserConfirm")
    builder.withPositiveButton(localize("yes")) { onYes(contact) }
    builder.withNegativeButton(localize("no"))
    builder.show()
  }

  override fun inviteMember(
    contact: Contact,
    message: String,
    yesMessageText: String,
    p2pRunnable: ((Contact) -> Unit)?,
    ticketRunnable: ((Contact) -> Unit)?,
    emptyRunnable: ((Contact) -> Unit)?
  ) {
    // When blocked, emptyRunnable runs at once and no dialog appears.
    if (isBlocked()) {
      emptyRunnable?.invoke(contact)
      return
    }
    // Each button exists only when its callback is non-null; the dialog is neither cancelable nor
    // closed by an outside tap, so it can be left only through those buttons.
    val builder = DialogBuilder(this, ThemeStyleResolver.INSTANCE.getThemeResId())
    builder.title = localize("secretTicketUnsecureTitle")
    builder.message = message
    p2pRunnable?.let { runnable ->
      builder.withPositiveButton(yesMessageText) {
        runnable(contact)
      }
    }
    ticketRunnable?.let { runnable ->
      builder.withNegativeButton(localize("cancel")) {
        runnable(contact)
      }
    }
    builder.cancelable = false
    builder.canceledOnTouchOutside = false
    builder.show()
  }

  override fun showNoPublicKeyDialog() {
    val builder = DialogBuilder(this, ThemeStyleResolver.INSTANCE.getThemeResId())
    builder.title = localize("secretTicketUnsecureTitle")
    builder.message = localize("secretTicketUnsecureMessageUsersWithoutPublicKey")
    builder.withPositiveButton(localize("ok"))
    builder.show()
  }

  override fun setScreenTitle(string: String) {
    supportActionBar?.title = string
  }

  override fun showAttachmentsDialog() {
    val builder = DialogBuilder(this, ThemeStyleResolver.INSTANCE.getThemeResId())
    builder.title = localize("secretTicketUnsecureTitle")
    builder.message = localize("hasAttachments")
    builder.withPositiveButton(localize("ok"))
    builder.show()
  }

  override fun dismissDialog() {
    runOnUiThread(DismissDialogRunnable(this))
  }

  /**
   * Asks before leaving group creation: yes finishes with the exit transition, and no only closes
   * the dialog.
   */
  override fun submitGroup() {
    val builder = DialogBuilder(this, ThemeStyleResolver.INSTANCE.getThemeResId())
    builder.title = localize("groupCreateCancel")
    builder.withPositiveButton(localize("yes")) {
      finish()
      applyExitTransition()
    }
    builder.withNegativeButton(localize("no"))
    builder.show()
  }

  /**
   * These three forward to the composer's attachment actions; with none, each call does nothing.
   */
  override fun onMessageFragmentPaused() {
    messageFragment.attachmentActions?.clearAttachments()
  }

  override fun handleFragmentIntent(intent: Intent?) {
    messageFragment.attachmentActions?.share(intent)
  }

  override fun forwardFragmentIntent(intent: Intent?) {
    messageFragment.attachmentActions?.onMediaPicked(intent)
  }

  /**
   * Only ConstraintLayout params are changed; assigning them back to the view makes the new height
   * cap and margin take effect.
   */
  override fun applyMentionsConfig(configuration: ContainerConfig) {
    val group = findViewById<CoordinatorLayout>(R.id.mentions_coordinator)
    val layoutParams = group?.layoutParams as? ConstraintLayout.LayoutParams
    if (layoutParams != null) {
      layoutParams.matchConstraintMaxHeight = configuration.maxHeight
      layoutParams.bottomMargin = configuration.bottomMargin
      group.layoutParams = layoutParams
    }
  }

  override fun getMentionsRoot(): View = findViewById(R.id.mention_layout)

  /**
   * Returns true, and cancels the sheet's list touch, only when the composer is attached and the
   * sheet reports sheetVisible as false; no sheet or a true value gives false.
   */
  fun dismissMentionsIfOpen(): Boolean {
    if (messageFragment.isAdded) {
      val mentionsFragment = messageFragment.getMentionSheet()
      val isplaying = mentionsFragment?.sheetVisible
      if (isplaying != null && isplaying == false) {
        messageFragment.getMentionSheet()?.cancelRecyclerTouch()
        return true
      }
    }
    return false
  }

  /**
   * Hold hint, cancel and error all run the same sequence: they show the button, re-enable the
   * mic, restore the input and clear the draft.
   */
  override fun onHoldHint() {
    showSendButton()
    showMicEnabled()
    messageFragment.restoreInputState()
    resetMessageFragment()
  }

  /**
   * Unlike the other outcomes, this leaves the mic disabled and hides the keyboard; the !! throws
   * if the composer has no view or no message_text.
   */
  override fun onRecordingFinished(success: Boolean) {
    showMicDisabled()
    showSendButton()
    hideKeyboard(
      messageFragment.view?.findViewById<View>(R.id.message_text)!!
    )
    resetMessageFragment()
  }

  override fun onRecordingCancelled() {
    showSendButton()
    showMicEnabled()
    messageFragment.restoreInputState()
    resetMessageFragment()
  }

  override fun onRecordingError() {
    showSendButton()
    showMicEnabled()
    messageFragment.restoreInputState()
    resetMessageFragment()
  }

  /**
   * INVISIBLE keeps the mic's layout space while the input is hidden; a non-null dismissCallback
   * must be a SheetDialog.Callback, or the cast throws.
   */
  override fun onRecordingIdle() {
    findViewById<ImageView>(R.id.sendCommentButton).visibility = View.INVISIBLE
    messageFragment.hideInputForRecording()
    val playbackListener = dismissCallback
    if (playbackListener != null) {
      val sheetDialog = (playbackListener as SheetDialog.Callback).owner
      sheetDialog.overlay.hide()
      sheetDialog.isHidden = true
    }
  }

  override fun getFragment(): VoiceRecordController? {
    return ticketPresenter
  }

  override fun isTicketReadOnly(): Boolean {
    // This and canNavigate give the same answer: true only while a controller exists and its
    // recorder is recording.
    return ticketPresenter?.recorder?.isRecording ?: false
  }

  override fun getMessageText(): String {
    return messageFragment.getInputText()
  }

  override fun getChipsInput(): ChipsInputLayout {
    return findViewById(R.id.chipsInputLayoutView)
  }

  override fun canNavigate(): Boolean {
    return ticketPresenter?.recorder?.isRecording ?: false
  }

  override fun getMentionsMaxHeight(): Int {
    // The result is the space between the toolbar's bottom and the message field, using the first
    // coordinate from screenLocation. For example, field at 1500, toolbar at 80 with height 150:
    // 1500 - (80 + 150) = 1270.
    val fragment = messageFragment
    val editText =
      fragment.view?.findViewById<MessageMultiAutoCompleteTextView>(R.id.message_text)
    val anchoredHeight = editText
      ?.let {
        KoinHolder.screenLocation(it).first as Int?
      }
      ?: (resources.displayMetrics.heightPixels
          - resources.getDimensionPixelSize(R.dimen.searchbar_top_margin))
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    val toolbarPosition = KoinHolder.screenLocation(toolbar)
    // The larger of the laid-out and measured heights still counts the toolbar before layout, when
    // its height is 0.
    val toolbarActualHeight = maxOf(
        findViewById<Toolbar>(R.id.toolbar).height,
        findViewById<Toolbar>(R.id.toolbar).measuredHeight
    )
    return anchoredHeight - ((toolbarPosition.first as Number).toInt() + toolbarActualHeight)
  }

  override fun getInputValue(): String? {
    val searchEditText = findViewById<SearchEditText>(R.id.search_cleable_text)
    return searchEditText?.text?.toString()
  }

  override fun resetList() {
    runOnUiThread(ResetListRunnable(this))
  }

  override fun isFragmentInputEmpty(): Boolean {
    // True only when the composer is attached and its attachment actions report sending; false
    // when there are no actions.
    return messageFragment.isAdded && messageFragment.attachmentActions?.isSending() == true
  }

  /**
   * Watches the group name field rather than the search field; null text is passed on as "".
   */
  fun addSearchTextListener(onTextChanged: (String) -> Unit) {
    findViewById<ClearableEditText>(R.id.newGroupTitle).addTextChangedListener(
      object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(inputText: CharSequence?, i: Int, i1: Int, i2: Int) {
          onTextChanged.invoke(inputText?.toString() ?: "")
        }

        override fun afterTextChanged(editable: Editable?) {}
      })
  }

  /**
   * 0x82 is alpha 130 of 255, about half opacity; the cleared listener makes taps do nothing even
   * if isEnabled were set again.
   */
  override fun disableSendButton() {
    val button = findViewById<ImageView>(R.id.sendButton)
    button.isEnabled = false
    button.imageAlpha = 0x82
    button.setOnClickListener(null)
  }

  override fun setSendIcon(icon: Drawable?) {
    findViewById<ImageView>(R.id.sendButton).setImageDrawable(icon)
  }

  /**
   * Fixed answers: the panel is never reported visible, and the keyboard always auto-shows.
   */
  override fun isPanelVisible(): Boolean = false

  /**
   * Panels are forwarded only while the composer is attached; otherwise both calls do nothing.
   */
  override fun showPanel(panelType: Int) {
    if (messageFragment.isAdded) {
      messageFragment.showPanel(panelType)
    }
  }

  override fun hidePanel() {
    if (messageFragment.isAdded) {
      messageFragment.hidePanel()
    }
  }

  override fun isKeyboardAutoShow(): Boolean = true

  /**
   * These four callbacks change one flag each, then recompute the mic state.
   */
  override fun onKeyboardShown() {
    keyboardShown = true
    updateSendState()
  }

  override fun onKeyboardHidden() {
    keyboardShown = false
    updateSendState()
  }

  override fun markPermissionsGranted() {
    permissionsGranted = true
    updateSendState()
  }

  override fun onPermissionsRevoked() {
    permissionsGranted = false
    updateSendState()
  }

  /**
   * Acts only while the overlay is not visible, unlike hideTicketOverlay, which hides it first.
   */
  override fun onTicketDismissed() {
    if (findViewById<View>(R.id.ticket_overlay).visibility != View.VISIBLE) {
      ticketPresenter?.restoreDraftAttachment()
      updateSendState()
    }
  }

  override fun onDraftReady() {
    updateSendState()
  }

  override fun onTabSelected(position: Int) {
  }

  // The contract names of the presenters for this screen's members.

  override fun hideKeyboard2() {
    // With nothing focused, currentFocus is null and is passed on as is.
    hideKeyboard(currentFocus)
  }

  /**
   * These members delegate to the methods above under the contract names.
   */
  override fun getInputText(): String? = getInputValue()

  override fun showKeyWarning() = showNoPublicKeyDialog()

  override fun setActionIcon(drawable: Drawable?) = setSendIcon(drawable)

  override fun getTypedText(): String = getMessageText()

  /**
   * The title argument becomes the dialog message, since the heading is fixed; confirm maps to the
   * positive button, cancel to the button labelled cancel, and neutral runs only when the user is
   * blocked.
   */
  override fun showSecretWarning(
    user: Contact, title: String, yes: String,
    confirmAction: (Contact) -> Unit, cancelAction: (Contact) -> Unit, neutralAction: (Contact) -> Unit
  ) = inviteMember(user, title, yes, confirmAction, cancelAction, neutralAction)

  /** Request 23, the system document picker: its files go to the composer. */
  override fun onAddContactResult(data: Intent?) = handleFragmentIntent(data)

  /** Requests 26 to 31, the media pickers and the camera: their files go to the composer. */
  override fun onFilePicked(data: Intent?) = forwardFragmentIntent(data)

  /** Members changed: the mention list is reloaded for them. */
  override fun updateMembersView() = clearMentions()

  override fun refreshChips() {
    // Makes the chips input redraw its chips from the current data source.
    getChipsInput().updateChips()
  }

  /** Back closes an open mention list first. */
  override fun consumeBack(): Boolean = dismissMentionsIfOpen()

  /** The deadline picker is open. */
  override fun isPickerOpen(): Boolean = messageFragment.attachmentActions?.isAlarmPickerOpen() == true

  /** Back with the deadline picker open closes the picker. */
  override fun showDiscardDialog() {
    // With no attachment actions on the composer, nothing happens.
    messageFragment.attachmentActions?.cancelAlarmPicker()
  }

  /** No attachments: the send button follows the mic state. */
  override fun showEmptyState() = updateSendState()

  /** Attachments present: they can be sent. */
  override fun showEmptyHint() = enableSendButton()
}
