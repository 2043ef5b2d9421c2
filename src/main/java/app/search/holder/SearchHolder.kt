/*
 * Drives the search bar that sits as a row of the ticket list. bind themes the row, hooks the
 * field to the shared searchWatcher and to the clear and IME listeners, and stores the view in
 * staticView, where the watcher later shows or hides the clear button. Search work goes through
 * the static searchController and is skipped while it is null. The bar's top margin runs from
 * minTopMargin to 0: offsetTopMargin clamps drag offsets into that range, ShowAnimation brings it
 * to 0 while scrolling the list, and HideAnimation slides it to minTopMargin.
 */
package app.search.holder

import android.annotation.SuppressLint
import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.theme.api.ThemeResolver
import app.widget.callback.PlaybackListener
import org.talnefen.messenger.R
import org.talnefen.messenger.activity.navigation.NavigationView
import org.talnefen.messenger.view.search.SearchEditText

class SearchHolder<T>(view: View) : BaseTicketHolder<T>(view), org.koin.core.KoinComponent {
	val itemView = view
	var searchText = ""
	/**
	 * 58 dp in pixels using the system density; at density 2.0 this is 116, so minTopMargin is
	 * -116.
	 */
	val searchBarHeight = (58 * Resources.getSystem().displayMetrics.density).toInt()
	var animationFinished = false
	val minTopMargin = -searchBarHeight
	var scrollOffset = 0
	lateinit var listTickets: RecyclerView
	/** The bar itself (this holder's view), which the ticket list drags, animates and hides. */
	val searchBar: View get() = itemView
	var showAnimation = ShowAnimation()
	@JvmField
	var hideAnimation = HideAnimation()

	/** Empties the search field: its watcher then drops the search and hides the clear button. */
	fun reset() {
		searchText = ""
		itemView.findViewById<SearchEditText>(R.id.text_search)?.setText("")
	}
	
	override fun bind(o: T) {
		// staticView is lateinit, so the watcher would throw if it fires with a controller set
		// before any holder is bound.
		staticView = itemView
		val searchText = itemView.findViewById<SearchEditText>(R.id.text_search)
		applyBackground()
		val theme: ThemeResolver = getKoin().get(ThemeResolver::class, null, null)
		searchText.hint = theme.getString("search")
		searchText.apply {
			// Removing first keeps the shared watcher from being attached twice when the same
			// field is bound again.
			removeTextChangedListener(searchWatcher)
			addTextChangedListener(searchWatcher)
		}
		searchText.contextActionCallback = contextActionCallback
		itemView.findViewById<ImageView>(R.id.clearSearch).setOnClickListener(SearchClearListener(searchText))
		// The clear button starts hidden for an empty field; the watcher keeps it in step
		// afterwards.
		when (searchText.text?.length) {
			0 -> staticView.findViewById<ImageView>(R.id.clearSearch).visibility = View.GONE
			else -> staticView.findViewById<ImageView>(R.id.clearSearch).visibility = View.VISIBLE
		}
		searchText.setOnEditorActionListener(SearchEditorActionListener(searchText))
	}
	
	override fun applyBackground() {
		super.applyBackground()
		val clear = staticView.findViewById<ImageView>(R.id.clearSearch)
		val text = itemView.findViewById<SearchEditText>(R.id.text_search)
		val layout = itemView.findViewById<ConstraintLayout>(R.id.layoutSearch)
		// Without a theme config the colors stay as super.applyBackground left them; each setting
		// below picks the premium variant when isPremium is set.
		val theme = NavigationView.themeConfig ?: return
		itemView.setBackgroundColor(if (theme.isPremium) theme.premiumSearchBackgroundColor else theme.searchBackgroundColor)
		layout.setBackgroundResource(if (theme.isPremium) theme.premiumGroupBackground else theme.groupBackground)
		text.setBackgroundResource(0)
		text.setTextColor(if (theme.isPremium) theme.premiumSearchTextColor else theme.searchTextColor)
		text.setHintTextColor(if (theme.isPremium) theme.premiumSearchHintColor else theme.searchHintColor)
		clear.setImageResource(if (theme.isPremium) theme.premiumIconResource else theme.iconResource)
	}
	
	fun applyTheme() {
		searchText = ""
		itemView.findViewById<SearchEditText>(R.id.text_search).setText(searchText)
	}
	
	val contextActionCallback: PlaybackListener = object : PlaybackListener {
		// Only pause is forwarded, handing the field to onLeftButtonClick.
		override fun onPause() {
			searchController?.onLeftButtonClick(itemView.findViewById<SearchEditText>(R.id.text_search))
		}
		override fun onPlay() {}
		override fun onStop() {}
	}
	
	fun getTopMargin(): Int {
		// Assumes RecyclerView layout params; the cast throws for any other parent.
		val params = itemView.layoutParams as RecyclerView.LayoutParams
		return params.topMargin
	}
	
	fun setTopMargin(topMargin: Int) {
		val params = itemView.layoutParams as RecyclerView.LayoutParams
		params.topMargin = topMargin
		itemView.layoutParams = params
	}
	
	fun offsetTopMargin(dy: Int) {
		val params = itemView.layoutParams as RecyclerView.LayoutParams
		
		// Clamps scrollOffset + dy into minTopMargin..0 without updating scrollOffset: with
		// minTopMargin -116 and offset -100, dy -50 gives -116, dy 30 gives -70 and dy 120 gives
		// 0.
		when {
			scrollOffset + dy > 0 -> params.topMargin = 0
			scrollOffset + dy < minTopMargin -> params.topMargin = minTopMargin
			else -> {
				params.topMargin = scrollOffset + dy
			}
		}
		
		itemView.layoutParams = params
	}
	
	inner class ShowAnimation : Animation() {
		init {
			duration = 300
			setAnimationListener(ShowAnimationListener(this@SearchHolder))
		}
		
		override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
			val oldTopMargin = getTopMargin()
			val params = itemView.layoutParams as RecyclerView.LayoutParams
			// Each frame moves by a fraction interpolatedTime of the gap to 0 that is still left,
			// read afresh: margin -100 at 0.5 becomes -50.
			params.topMargin = getTopMargin() + ((0 - getTopMargin()) * interpolatedTime).toInt()
			itemView.layoutParams = params
			// Scrolls the list by the margin change, here -100 - (-50) = -50.
			listTickets.layoutManager?.scrollVerticallyBy(oldTopMargin - params.topMargin, listTickets.Recycler(), RecyclerView.State())
		}
	}
	
	class ShowAnimationListener(private val holder: SearchHolder<*>) : Animation.AnimationListener {
		override fun onAnimationStart(animation: Animation) {}
		override fun onAnimationEnd(animation: Animation) {
			val topMargin = holder.getTopMargin()
			
			// The bar counts as fully shown only if the margin ended exactly at 0.
			if (topMargin == 0) {
				holder.animationFinished = true
			}
		}
		
		override fun onAnimationRepeat(animation: Animation) {}
	}
	
	inner class HideAnimation : Animation() {
		init {
			duration = 300
		}
		
		override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
			val params = itemView.layoutParams as RecyclerView.LayoutParams
			// Same fraction scheme toward minTopMargin, without scrolling the list: margin 0 at
			// 0.5 with minTopMargin -116 becomes -58.
			params.topMargin = getTopMargin() - ((getTopMargin() - minTopMargin) * interpolatedTime).toInt()
			itemView.layoutParams = params
		}
	}
	
	class SearchEditorActionListener(private val text: SearchEditText) : TextView.OnEditorActionListener {
		/**
		 * An IME search resets the swipe state, then runs onRightButtonClick on the field and
		 * consumes the event; other actions return false for default handling.
		 */
		override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?) = when (actionId) {
			EditorInfo.IME_ACTION_SEARCH -> {
				searchController?.onSwipeReset()
				searchController?.onRightButtonClick(text)
				true
			}
			else -> false
		}
	}
	
	companion object {
		@SuppressLint("StaticFieldLeak")
		lateinit var staticView: View
		
		@SuppressLint("StaticFieldLeak")
		@JvmField var searchController: SwipeActionListener? = null
		
		val searchWatcher = object : TextWatcher {
			override fun afterTextChanged(value: Editable) {
				searchController?.apply {
					val text = value.toString()
					// Each edit is passed to onSwipeStatusSelected; an empty field also resets the
					// swipe state and hides the clear button.
					onSwipeStatusSelected(text)
					when (text.length) {
						0 -> {
							onSwipeReset()
							staticView.findViewById<ImageView>(R.id.clearSearch).visibility = View.GONE
						}
						else -> staticView.findViewById<ImageView>(R.id.clearSearch).visibility = View.VISIBLE
					}
				}
			}
			
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
		}
	}
}
