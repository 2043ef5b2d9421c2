/*
 * Shows a ticket list in a RecyclerView, an overlay panel for the empty and search states, and a
 * search bar that follows the list as it is dragged. onAttach creates a TicketsPresenter for this
 * view and also keeps it as a TicketsController. The lifecycle callbacks forward to it, and
 * onDetach drops both references. onViewCreated looks up the views, installs the layout manager,
 * the touch listener and the presenter's dataSource as adapter, then asks the presenter to load
 * state for the GROUP_ID argument and the picked tab. The presenter calls back the show and hide
 * methods. The touch listener moves the search holder's top margin, with touchStartY as the drag
 * anchor, and swipe callbacks store searchText for onSwipeReset.
 */
package org.talnefen.messenger.fragment.tickets

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.thread.MainThreadExecutor
import app.image.thread.ThreadExecutor
import app.navigation.guard.ConnectivityChecker
import app.search.holder.SearchHolder
import app.search.holder.SwipeActionListener
import app.tickets.TicketsPresenter
import app.tickets.TicketsPresenterView
import app.tickets.TicketsView2
import app.ticket.TicketsController
import app.ticket.list.TabKeyProvider
import app.search.SearchState
import app.ui.BaseFragment
import org.talnefen.messenger.R
import org.talnefen.messenger.activity.chat.ChatView
import org.talnefen.messenger.activity.contacts.ContactsView
import org.talnefen.messenger.view.search.SearchEditText

class TicketsView : BaseFragment(), TicketsView2, SwipeActionListener {
    /**
     * Y of the drag anchor in whole pixels. INITIAL_OFFSET means no anchor, so the next
     * ACTION_MOVE sets a new one.
     */
    private var touchStartY: Int = 0
    /**
     * Last text given to onSwipeStatusSelected. It is only read by onSwipeReset, where an empty
     * value means step back.
     */
    private var searchText: String = ""


    /**
     * On the UI thread, scrolls to the first item and shows the list, then pushes the overlay down
     * by the user_meta_padding_top dimension (0 with no context) and shows it. The overlay is
     * changed only when it has layout params, and the cast needs a RelativeLayout parent.
     */
    override fun showList() {
        runWhenReady {
            ticketsList?.scrollToPosition(INITIAL_OFFSET)
            ticketsList?.visibility = View.VISIBLE
            if (overlayContainer?.layoutParams != null) {
                val margin = context?.resources?.getDimensionPixelSize(R.dimen.user_meta_padding_top)
                        ?: 0
                (overlayContainer?.layoutParams as RelativeLayout.LayoutParams)
                        .topMargin = margin
                overlayContainer?.visibility = View.VISIBLE
            }
        }

    }

    private var progressBar: ProgressBar? = null
    @JvmField var presenter: TicketsPresenterView? = null
    /** The same presenter as the drawer's presenter drives it (app.navigation.drawer.TicketsPresenter). */
    @JvmField var ticketsController: TicketsController? = null
    private var rootView: View? = null
    var ticketsList: RecyclerView? = null
    private var overlayContainer: FrameLayout? = null

    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var iconView: ImageView? = null
    @JvmField val executor: ThreadExecutor = MainThreadExecutor()

    override fun showNewTicketDialog() {
        // Navigation is skipped when isBlocked returns true. With no activity the check gives null
        // and the code goes on.
        if (activity?.let { ConnectivityChecker.isBlocked(it) } == true) {
            return
        }
        clearSearchFocus()

        // The activity starts the contacts screen, so the result goes to the activity's
        // onActivityResult, not this fragment's.
        val intent = ContactsView.createIntent(requireContext(), 3)
        activity?.startActivityForResult(intent, 7)
    }

    override fun showOverlayText(text: String, subHeader: String) {
        runWhenReady {
            titleView?.text = text
            // A blank or whitespace-only subheader is replaced by a line break instead of being
            // set as is.
            subtitleView?.text = if (subHeader.isBlank()) "\r\n" else subHeader
        }

    }

    /**
     * Same overlay handling as showList, but with top margin 0 and the list left as it is.
     */
    override fun showSearch() {
        runWhenReady {
            if (overlayContainer?.layoutParams != null) {
                (overlayContainer?.layoutParams as RelativeLayout.LayoutParams).topMargin = 0
                overlayContainer?.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Not posted through runWhenReady, unlike the overlay methods, so callers must already be on
     * the main thread.
     */
    override fun setIcon(iconRes: Int) {
        iconView?.setImageResource(iconRes)
    }

    /**
     * Same connectivity gate as showNewTicketDialog. Search focus is cleared before ChatView opens
     * with the ticket id and status extras.
     */
    override fun openTicket(ticketId: Long, ticketStatus: Int) {
        if (activity?.let { ConnectivityChecker.isBlocked(it) } == true) {
            return
        }
        clearSearchFocus()

        val intent = Intent(requireContext(), ChatView::class.java)
        intent.putExtra(ChatView.ticketIdKey,ticketId)
        intent.putExtra(ChatView.ticketStatusKey,ticketStatus)
        activity?.startActivity(intent)
    }

    /**
     * Only stores the text; nothing takes effect until onSwipeReset.
     */
    override fun onSwipeStatusSelected(searchedText: String) {
        searchText = searchedText
    }

    /**
     * Focuses the view and forces the soft keyboard. Nothing happens for a null view, and the
     * keyboard step is skipped without an activity.
     */
    override fun onLeftButtonClick(currentView: View?) {
        currentView?.requestFocus()
        currentView?.apply {
            activity?.apply {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
                        ?.showSoftInput(currentView, InputMethodManager.SHOW_FORCED)
            }
        }

    }

    /**
     * Finds the search field in the search holder's bar, drops its focus and passes it to the
     * shared searchController. When that controller is this fragment, onRightButtonClick hides the
     * keyboard too. Nothing happens without a search holder.
     */
    fun clearSearchFocus() {
        presenter?.dataSource?.searchHolder?.let { holder ->
            val searchView = holder.searchBar.findViewById<SearchEditText>(R.id.text_search)
            searchView?.clearFocus()
            SearchHolder.searchController?.onRightButtonClick(searchView)
        }
    }

    /**
     * True only while the overlay is visible: showList and showSearch set it, showMetaList clears
     * it.
     */
    override fun isActive(): Boolean = overlayContainer?.visibility == View.VISIBLE

    override fun onRightButtonClick(currentView: View?) {
        hideKeyboard(currentView)
        currentView?.clearFocus()
    }

    // Drags the search bar along with the list and snaps it open or closed on release
    inner class ScrollTouchListener : View.OnTouchListener {
        /**
         * Hides the keyboard on every touch event and always returns false, so the RecyclerView
         * still scrolls as usual.
         */
        override fun onTouch(v: View?, motionEvent: MotionEvent?): Boolean {
            hideKeyboard(
                    presenter?.dataSource
                            ?.searchHolder
                            ?.itemView
                            ?.findViewById<View>(R.id.text_search)
            )
            val recycler = ticketsList ?: return false
            motionEvent?.action?.let { typeAction ->
                val call = motionEvent.y.toInt()
                when (typeAction) {
                    // On release the bar is snapped, then the anchor is cleared.
                    MotionEvent.ACTION_UP -> {
                        presenter?.dataSource?.searchHolder?.let { holder ->
                            val currentPosition =
                                    (recycler.getLayoutManager() as LinearLayoutManager).findFirstVisibleItemPosition()

                            // Past the first item, the bar is pinned open at margin 0 once
                            // animationFinished is set, otherwise it is fully hidden at
                            // -searchBarHeight.
                            if (currentPosition != 0) {
                                when {
                                    holder.animationFinished -> {
                                        holder.setTopMargin(0)
                                    }

                                    else -> holder.setTopMargin(-holder.searchBarHeight)
                                }
                            } else {
                                // At the first item, a bar left part-way snaps to the nearer end.
                                // With searchBarHeight 120, maxOffset is -120 and the midpoint
                                // -60. A margin of -90 hides, -30 shows, and exactly -60 matches
                                // the hide branch first. Margins outside -120..0 start no
                                // animation.
                                when {
                                    !holder.animationFinished -> {
                                        val maxOffset = -holder.searchBarHeight
                                        val halfAnimationDistance = maxOffset / 2
                                        val currentTopMargin = holder.getTopMargin()
                                        when {
                                            // hide
                                            currentTopMargin in maxOffset..halfAnimationDistance -> holder.searchBar.startAnimation(
                                                    holder.hideAnimation
                                            )
                                            // show
                                            currentTopMargin >= halfAnimationDistance && currentTopMargin in halfAnimationDistance..0 -> {
                                                // The holder gets the list before the show animation
                                                // starts.
                                                holder.listTickets = recycler
                                                holder.searchBar.startAnimation(holder.showAnimation)
                                            }
                                        }
                                    }

                                    else -> holder.setTopMargin(0)
                                }
                            }
                        }
                        touchStartY = INITIAL_OFFSET
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // First move of a drag: the anchor is set to this Y, any running bar
                        // animation stops, and the current margin is saved as scrollOffset, the
                        // base for later offsets.
                        if (touchStartY == INITIAL_OFFSET) {
                            touchStartY = call
                            presenter?.dataSource?.searchHolder?.searchBar?.clearAnimation()
                            presenter?.dataSource?.searchHolder?.apply {
                                scrollOffset = getTopMargin()
                            }
                        }
                        presenter?.dataSource?.searchHolder?.let { holder ->
                            if (!holder.animationFinished) {
                                // Finger travel since the anchor, positive downward.
                                val space = call - touchStartY
                                when {
                                    (Math.abs(space)) > holder.searchBarHeight -> {
                                        touchStartY = call
                                        presenter?.dataSource?.searchHolder?.apply {
                                            scrollOffset = getTopMargin()
                                        }
                                    }
                                    else -> holder.offsetTopMargin(space)
                                }
                            }
                        }
                    }
                    else -> {}
                }

            }
            return false
        }
    }

    /**
     * Stops the bar animation, offsets the margin by minTopMargin and clears animationFinished, so
     * later drags move the bar again.
     */
    fun resetScrollPosition() {
        presenter?.dataSource
                ?.searchHolder
                ?.apply {
                    searchBar.clearAnimation()
                    offsetTopMargin(minTopMargin)
                    animationFinished = false
                }
    }


    /**
     * Predictive item animations are off. An IndexOutOfBoundsException during layout is printed
     * and swallowed, which leaves that layout pass unfinished instead of throwing.
     */
    inner class TicketsLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun supportsPredictiveItemAnimations(): Boolean {
            return false
        }

        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * One listener for each fragment instance, attached to the list in onViewCreated.
     */
    private val touchListener = ScrollTouchListener()

    override fun onSwipeReset() {
        // Applies only a non-empty query that differs from the pending one. SIMPLE becomes
        // TEXT_SEARCH with the refresh indicator shown, and USER_SEARCH becomes TEXT_USER_SEARCH.
        // Other modes keep their mode but still take the query. An empty query steps back, and
        // repeating the pending query does nothing.
        val searchState = SearchState.current
        // Nothing happens while no SearchState is current.
        searchState
                ?.let { state ->
                    if (
                            searchText != state.pendingQuery
                            && searchText != ""
                    ) {
                        state.pendingQuery = searchText

                        when (state.mode) {
                            SearchState.SearchMode.NO_SEARCH -> {
                                state.mode = SearchState.SearchMode.TEXT_SEARCH
                                state.listener?.setRefreshing(true)

                            }
                            SearchState.SearchMode.USER_SEARCH -> {
                                state.mode = SearchState.SearchMode.TEXT_USER_SEARCH
                            }
                            else -> {
                            }
                        }

                        state.listener?.showTitle(searchText)
                        state.refreshView()
                    } else if (searchText == "") {
                        state.stepBack()
                    }
                }

    }

    /**
     * Posts to the activity's UI thread, where runOnUiThread runs at once if already there. With
     * no activity the runnable is dropped.
     */
    override fun runWhenReady(runnable: () -> Unit) {
        activity?.runOnUiThread(runnable)
    }

    fun stopScroll() {
        ticketsList?.stopScroll()
    }

    companion object {
        /**
         * Used as both the first list position and the "no anchor" value for touchStartY.
         */
        const val INITIAL_OFFSET = 0
    }

    /**
     * Changes visibility only when it differs. Like showProgress it is not posted, so it needs the
     * main thread.
     */
    override fun hideProgress() {
        if (progressBar?.let { it.visibility != View.GONE } == true) {
            progressBar?.visibility = View.GONE
        }
    }

    /**
     * Hides the overlay and resets its top margin, which makes isActive false.
     */
    override fun showMetaList() {
        runWhenReady {
            if (overlayContainer?.layoutParams != null) {
                overlayContainer?.visibility = View.GONE
                (overlayContainer?.layoutParams as RelativeLayout.LayoutParams).topMargin = 0
            }
        }
    }

    /**
     * A new presenter is made on every attach. The cast throws if TicketsPresenter is not a
     * TicketsController.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter = TicketsPresenter(this)
        ticketsController = presenter as TicketsController
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container, and kept for the lookups in onViewCreated.
        rootView = inflater.inflate(R.layout.fragment_meta_ticket, container, false)
        return rootView
    }


    override fun onDestroy() {
        presenter?.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The static controller is cleared only while it still points at this fragment, so a newer
        // registrant keeps its place.
        if (SearchHolder.searchController === this) {
            SearchHolder.searchController = null
        }
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, every presenter?. call in this class becomes a no-op.
        presenter = null
        ticketsController = null
    }

    override fun onPause() {
        presenter?.onPause()
        super.onPause()
    }

    /**
     * The presenter is paused and stopped before super, and resumed before super but started after
     * it.
     */
    override fun onResume() {
        presenter?.onResume()
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        presenter?.onStart()
    }

    override fun onStop() {
        presenter?.onStop()
        super.onStop()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views missing from the layout stay null, and the ?. calls then skip them.
        ticketsList = rootView?.findViewById(R.id.rv_tickets)
        progressBar = rootView?.findViewById(R.id.toolbar_progress_bar)
        overlayContainer = rootView?.findViewById(R.id.overlay_container)
        titleView = rootView?.findViewById(R.id.title)
        subtitleView = rootView?.findViewById(R.id.subtitle)
        iconView = rootView?.findViewById(R.id.hint_img_plug)

        ticketsList?.layoutManager = TicketsLinearLayoutManager(requireContext())
        ticketsList?.isNestedScrollingEnabled = false
        ticketsList?.setHasFixedSize(true)
        ticketsList?.setDrawingCacheEnabled(true)
        ticketsList?.setOnTouchListener(touchListener)

        // The dataSource serves as both adapter and item touch listener. This fragment is
        // registered as searchController only when a dataSource exists.
        presenter?.dataSource?.let { adapter ->
            ticketsList?.adapter = adapter
            SearchHolder.searchController = this
            ticketsList
                    ?.addOnItemTouchListener(adapter)

        }

        // requireArguments throws when the fragment has no arguments, and a missing GROUP_ID reads
        // as 0.
        val groupId = requireArguments().getLong("GROUP_ID")
        val ticketAddress = TabKeyProvider.pickTab()
        presenter?.updateMetaState(groupId, ticketAddress)
    }

    override fun scrollToTop() {
        // Scrolls only when there is at least one item; a null adapter counts as zero.
        if ((getView()?.findViewById<RecyclerView>(R.id.rv_tickets)!!.adapter?.itemCount ?: 0) > 0) {
            getView()?.findViewById<RecyclerView>(R.id.rv_tickets)!!.scrollToPosition(INITIAL_OFFSET)
        }
    }

    /**
     * Mirror of hideProgress: writes VISIBLE only when the bar is not already visible.
     */
    override fun showProgress() {
        if (progressBar?.let { it.visibility != View.VISIBLE } == true) {
            progressBar?.visibility = View.VISIBLE
        }
    }
}
