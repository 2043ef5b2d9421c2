/*
 * An Android activity that shows and edits the settings of one ticket, acting as the
 * TicketSettingsScreen that a TicketSettingsPresenter drives. onCreate reads the ticket id from
 * the launching intent, stores it in the shared companion field, builds the presenter around a
 * DeadlineTicker, inflates the layout, sets localized labels and attaches the click listeners held
 * in fields. Most screen methods only switch views between VISIBLE and GONE or set their text,
 * often in opposing pairs. Navigation to other screens always passes through navigationGuard with
 * an AuthorizationIntentCheck. Lifecycle and result callbacks are forwarded to the presenter,
 * which is nulled in onDestroy, so every call on it is a safe call.
 */
package org.talnefen.messenger.activity.ticketsettings

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.chat.ticket.ActivityActions
import app.chat.ticket.NotifyRunnable
import app.chat.ticket.OnAddUsersClickListener
import app.chat.ticket.OnConfirmClickListener
import app.chat.ticket.OnDeferNextClickListener
import app.chat.ticket.OnDeleteClickListener
import app.chat.ticket.OnDelayDayClickListener
import app.chat.ticket.OnDelayFourDaysClickListener
import app.chat.ticket.OnDelayOneDayClickListener
import app.chat.ticket.OnDelayThreeDaysClickListener
import app.chat.ticket.OnDelayTwoDaysClickListener
import app.chat.ticket.OnLeaveClickListener
import app.chat.ticket.OnPrimaryActionClickListener
import app.chat.ticket.OnResetClickListener
import app.chat.ticket.OnSaveClickListener
import app.chat.ticket.ScrollToTopRunnable
import app.chat.ticket.TicketSettingsPresenter
import app.chat.ticket.TutorialView
import app.chat.ticket.TicketSettingsScreen
import app.core.KeyboardDismisser
import app.core.ThemeStyleResolver
import app.core.types.pref.PreferenceKey
import app.dialog.DialogBuilder
import app.security.BaseActivity
import app.security.FinishActivityAction
import app.ui.deadline.DeadlineTicker


import org.talnefen.messenger.R
import org.talnefen.messenger.activity.chat.ChatView
import org.talnefen.messenger.activity.contacts.ContactsView
import org.talnefen.messenger.activity.listattach.ListAttachView
import org.talnefen.messenger.activity.navigation.NavigationView

class TicketSettingsView : BaseActivity(), TicketSettingsScreen {
    /**
     * Stays 0 until onCreate reads it from the intent extras; a missing key also yields 0.
     */
    private var ticketId: Long = 0L
    /**
     * Created in onCreate and cleared in onDestroy, so any callback after destruction does
     * nothing.
     */
    @JvmField var presenter: ActivityActions? = null
    /**
     * Each listener is built at field initialization with this activity and attached in onCreate.
     * The field names and their listener classes do not line up, so the setOnClickListener calls
     * in onCreate show which view each listener serves.
     */
    private var leaveListener: View.OnClickListener? = OnPrimaryActionClickListener(this)
    private var addToGroupListener: View.OnClickListener? = OnAddUsersClickListener(this)
    private var recoverListener: View.OnClickListener? = OnLeaveClickListener(this)
    private var finishedListener: View.OnClickListener? = OnConfirmClickListener(this)
    private var failedListener: View.OnClickListener? = OnResetClickListener(this)
    private var setAlarmListener: View.OnClickListener? = OnSaveClickListener(this)
    private var firstActionListener: View.OnClickListener? = OnDelayDayClickListener(this)
    private var secondActionListener: View.OnClickListener? = OnDelayOneDayClickListener(this)
    private var thirdActionListener: View.OnClickListener? = OnDelayTwoDaysClickListener(this)
    private var fourthActionListener: View.OnClickListener? = OnDelayThreeDaysClickListener(this)
    private var deferListener: View.OnClickListener? = OnDelayFourDaysClickListener(this)
    private var attachListener: View.OnClickListener? = OnDeferNextClickListener(this)
    private var commonMaterialsListener: View.OnClickListener? = OnDeleteClickListener(this)

    /**
     * The l1 argument is not used; only the blocked state decides whether the contacts picker
     * opens.
     */
    override fun loadStep(l1: Long) {
        if(isNotBlocked())
            loadStepGranted()
    }

    /**
     * Opens the attachment list for the ticket given as l1 under the TICKET_ID_KEY name, with no
     * result expected back.
     */
    override fun selectStep(l1: Long) {
        if (isNotBlocked()) {
            val intent = Intent(this, ListAttachView::class.java)
            intent.putExtra(PreferenceKey.TICKET_ID_KEY.name, l1)
            navigationGuard.guardNavigation(this,
                AuthorizationIntentCheck(intent),
                StartActivityCallback(this, intent)
            )
        }
    }

    /**
     * Started for a result with request code 25, so the picked contacts come back through
     * onActivityResult, which hands them to the presenter.
     */
    private fun loadStepGranted() {
        val intent = Intent(this@TicketSettingsView, ContactsView::class.java)
        intent.putExtra("type", 4)
        navigationGuard.guardNavigation(this,
            AuthorizationIntentCheck(intent),
            StartActivityForResultCallback(this, intent, 25)
        )
    }

    /**
     * Hides both parts of the main button; enableNavigation makes the same two views visible
     * again.
     */
    override fun showCloseButton() {
        buttonMainText.visibility = View.GONE
        buttonMain.visibility = View.GONE
    }

    override fun hideNextButton() {
        nextButtonLayout.visibility = View.GONE
    }

    override fun setStepId(id: Long) {
        // Navigates only while the chat screen is running and id matches the ticket this
        // screen was last created for. currentTicketId is shared, so the most recently created
        // instance decides.
        if (ChatView.isVisible && currentTicketId == id) {
            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing NavigationView in
            // the task instead of stacking a new copy.
            val intent = Intent(this, NavigationView::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("TICKET_ID", id)
            navigationGuard.guardNavigation(this,
                AuthorizationIntentCheck(intent),
                FinishActivityAction(this, intent)
            )
        }
    }

    /**
     * Shows the deadline and sets its right margin to 16 dp converted to pixels.
     */
    override fun showStepName(formattedDeadline: String) {
        deadline.visibility = View.VISIBLE
        deadline.text = formattedDeadline
        // System display density converts dp to pixels, so at a density of 2.0 the margin becomes
        // (16 * 2.0).toInt() = 32 px.
        val scale = Resources.getSystem().displayMetrics.density
        (deadline.layoutParams as ConstraintLayout.LayoutParams).rightMargin = (16 * scale).toInt()
    }

    /**
     * Returns without a dialog while the screen is blocked. The title is the "defer" string, a
     * space, then the given title.
     */
    override fun showStepNumber(title: String, index: Int) {
        if (isBlocked())
            return
        val builder = DialogBuilder(this, ThemeStyleResolver.INSTANCE.getThemeResId())
        builder.title = getString("defer") + " $title"
        // On confirmation the presenter gets the index first; then clearSteps shows the recover
        // views and disableNavigation hides the default menu.
        builder.withPositiveButton(getString("yes")) {
            presenter?.showMessage(index)
            clearSteps()
            disableNavigation()
        }
        builder.withNegativeButton(getString("cancelThis"))
        builder.show()
    }

    /**
     * The scroll is queued with post so that it runs on a later main-thread pass, after the new
     * adapter has been attached.
     */
    override fun setAdapter3(adapter: RecyclerView.Adapter<*>) {
        tutorialView.adapter = adapter
        scrollview.post(ScrollToTopRunnable(this))
    }

    override fun setTitleText(text: String) {
        textHeader3.text = text
    }

    override fun showTitle(title: String) {
        textTitle.text = title
    }

    override fun restartTutorial() {
        addtogroup.visibility = View.GONE
    }

    override fun showHint(textKey: String) {
        buttonMainText.text = getString(textKey)
    }

    override fun finishTutorial() {
        deadline.visibility = View.GONE
    }

    override fun setButtonText(text: String) {
        buttonFinish.text = text
    }

    override fun disableNavigation() {
        defaultMenu.visibility = View.GONE
    }

    override fun showDefaultMenu() {
        defaultMenu.visibility = View.VISIBLE
    }

    /**
     * Makes pagerWrap and recoverWrap34 visible; lockPager hides the same two views.
     */
    override fun clearSteps() {
        pagerWrap.visibility = View.VISIBLE
        recoverWrap34.visibility = View.VISIBLE
    }

    override fun showNextStep() {
        hideIndicators.visibility = View.GONE
        hideIndicatorsWrap.visibility = View.GONE
    }

    override fun enableNavigation() {
        buttonMainText.visibility = View.VISIBLE
        buttonMain.visibility = View.VISIBLE
    }

    override fun showSkipButton() {
        buttonFinish.visibility = View.VISIBLE
        buttonFinishWrap.visibility = View.VISIBLE
    }

    override fun animateIn() {
        hintLayout.visibility = View.GONE
    }

    /**
     * Hides the finish button and its wrapper; showSkipButton reverses both.
     */
    override fun animateOut() {
        buttonFinish.visibility = View.GONE
        buttonFinishWrap.visibility = View.GONE
    }

    override fun lockPager() {
        pagerWrap.visibility = View.GONE
        recoverWrap34.visibility = View.GONE
    }

    /**
     * Hides the ellipsis views that showIndicators makes visible again.
     */
    override fun hideIndicators() {
        elipsis.visibility = View.GONE
        elipsisWrap.visibility = View.GONE
    }

    override fun showIndicators() {
        elipsis.visibility = View.VISIBLE
        elipsisWrap.visibility = View.VISIBLE
    }

    override fun setStepNumber(text: String) {
        pagerTitle2.text = text
    }

    /**
     * The ticket id has to be read and published before the presenter is created, because the
     * presenter is built with it. The !! on extras throws if the activity is launched without any
     * extras.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ticketId = intent.extras!!.getLong(PreferenceKey.TICKET_ID_KEY.name)
        // Written by every new instance, so setStepId on any instance compares against the ticket
        // of the most recently created screen.
        currentTicketId = ticketId
        val notifyRunnable =
            NotifyRunnable(this)
        val ticker =
            DeadlineTicker(
                notifyRunnable
            )
        presenter = TicketSettingsPresenter(this, ticker, ticketId)
        applyTheme(false, slideable)
        setContentView(R.layout.ticket_settings)
        applyWindowColors()
        KeyboardDismisser.install(this)
        // Labels are filled in before presenter.showKeyboard runs and before the listeners are
        // attached.
        titleName.text = getString("function")
        buttonMainText.text = getString("leave")
        elipsis.text = getString("failed")
        buttonFinish.setText(getString("finished"))
        hideIndicators.text = getString("set_alarm")
        commonMaterials.text = getString("commonMaterials")
        deferText.text = getString("defer")
        pagerImage.text = getString("next")
        textHeader3.text = getString("members")
        addtogroup.text = getString("addToGroup")
        pagerWrap.text = getString("toRecover")
        presenter?.showKeyboard()
        // The cast throws if the layout has no toolbar view.
        setSupportActionBar(findViewById<View>(R.id.toolbar) as androidx.appcompat.widget.Toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            // The up arrow reaches onOptionsItemSelected as android.R.id.home, which closes this
            // screen.
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
        }
        // The list gets a vertical linear layout, and nested scrolling is turned off so that the
        // surrounding scroll view does the scrolling.
        val recyclerView = findViewById<View>(R.id.tutorialView) as RecyclerView?
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.setHasFixedSize(false)
            recyclerView.isNestedScrollingEnabled = false
        }
        // Connects each view to the listener field created at construction.
        buttonMainText.setOnClickListener(leaveListener)
        addtogroup.setOnClickListener(addToGroupListener)
        pagerWrap.setOnClickListener(recoverListener)
        buttonFinish.setOnClickListener(finishedListener)
        elipsis.setOnClickListener(failedListener)
        hideIndicators.setOnClickListener(setAlarmListener)
        plusorminus.setOnClickListener(firstActionListener)
        pagerPre.setOnClickListener(secondActionListener)
        pagerNext.setOnClickListener(thirdActionListener)
        pagerTitle.setOnClickListener(fourthActionListener)
        pagerLast.setOnClickListener(deferListener )
        pagerImage.setOnClickListener(attachListener)
        commonMaterials.setOnClickListener(commonMaterialsListener)
    }

    /**
     * The presenter is told to pause and is then released before the activity itself is destroyed.
     */
    public override fun onDestroy() {
        presenter?.onPause()
        presenter = null
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        // The "next" item is hidden as soon as the menu is created; onPrepareOptionsMenu still
        // sets its title.
        menu.findItem(R.id.next).isVisible = false
        return true
    }

    /**
     * Every item is reported as handled by returning true, so no other handler receives a
     * selection. Only home has an effect here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            // The exit transition is applied after finish() so that it covers the closing of this
            // screen.
            applyExitTransition()
            return true
        }
        return true
    }

    public override fun onStart() {
        presenter?.onStart()
        super.onStart()
    }

    public override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    public override fun onPause() {
        presenter?.onStop()
        super.onPause()
    }

    public override fun onStop() {
        presenter?.onDestroy()
        super.onStop()
    }

    /**
     * Forwards every result to the presenter, including request code 25 from the contacts picker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The popup item is visible only when the presenter reports a secret ticket, so it stays
     * hidden when the presenter is null. It is always disabled, which makes it a label rather than
     * an action.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.popup)
        item.title = getString("secretTicket")
        menu.findItem(R.id.next).title = "settings"
        item.isVisible = presenter?.isSecret() == true
        item.isEnabled = false
        return super.onPrepareOptionsMenu(menu)
    }

    override fun getActivity(): Activity {
        return this
    }

    /**
     * The presenter refreshes before the default back handling closes the activity.
     */
    override fun onBackPressed() {
        presenter?.refreshScreen()
        super.onBackPressed()
    }

    companion object {
        /**
         * Readable from anywhere but assigned only in onCreate.
         */
        var currentTicketId: Long = 0
            private set
        const val defaultFlags2: Int = 0
    }
}
