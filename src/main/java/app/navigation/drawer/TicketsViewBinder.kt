/*
 * Applies one palette of colours and drawables to the navigation activity's ticket screen when the
 * instance is invoked as a plain function. The values are fixed in the constructor, so an instance
 * can be invoked again. Invoke paints root-view widgets through the controller's
 * setBackgroundColors, setTextColors and tintViews, and highlights the selected chat folder. It
 * then recolours the tickets fragment's own views and rebuilds the body list's dividers. Root-view
 * lookups used without a safe call need that view to exist.
 */
package app.navigation.drawer

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.animation.DividerItemDecoration
import app.chat.adapter.AdapterPreparedTickets
import app.chat.adapter.RecycleHolderAction
import com.google.android.material.navigation.NavigationView
import org.talnefen.messenger.R

/**
 * toolbarIconRes sets the background of both the toolbar and list_select_chats_layout, and
 * primaryRes and secondaryRes also drive the folder highlight.
 */
class TicketsViewBinder(
    private val state: NavigationColorController,
    private val toolbarIconRes: Int,
    private val toolbarTitleRes: Int,
    private val searchBoxRes: Int,
    private val drawerStateRes: Int,
    private val headerTextRes: Int,
    private val headerDrawableRes: Int,
    private val leftIconRes: Int,
    private val rightIconRes: Int,
    private val tabTitleRes: Int,
    private val dividerColorRes: Int,
    private val primaryRes: Int,
    private val secondaryRes: Int,
    private val tertiaryRes: Int,
    private val backgroundColor: Int,
    private val textColor: Int
) : () -> Unit {

    override fun invoke() {
        // Inside this block, bare findViewById, chatFilter and ticketsFragment resolve against the
        // navigation activity, which is also the Context for the divider drawable.
        with(state.navigationActivity) {
            state.setBackgroundColors(
                toolbarIconRes,
                state.getRootView().findViewById<Toolbar>(R.id.tickets_toolbar),
            )

            state.setStatusBarColor2(toolbarTitleRes)

            state.setBackgroundColors(searchBoxRes, state.getRootView().findViewById<View>(R.id.big_search_layout))

            state.setBackgroundColors(
                drawerStateRes,
                state.getRootView().findViewById<NavigationView>(R.id.navigation),
                state.getRootView().findViewById<ConstraintLayout>(R.id.root_nav_holder),
                state.getRootView().findViewById<ConstraintLayout>(R.id.select_drawer_layout)
            )

            state.setBackgroundColors(
                headerTextRes,
                state.getRootView().findViewById<TextView>(R.id.selected_tab_title)
            )

            // The nullable array lets a missing title view be skipped; headerDrawableRes becomes
            // its left drawable, and 0 clears the top, right and bottom ones.
            arrayOf<TextView?>(
                state.getRootView().findViewById(R.id.selected_tab_title)
            ).forEach { v ->
                v?.setCompoundDrawablesWithIntrinsicBounds(headerDrawableRes, 0, 0, 0)
            }

            // Neither call checks for null, so left_icon and right_icon must exist in the root
            // view.
            state.getRootView().findViewById<ImageView>(R.id.left_icon).setImageResource(leftIconRes)
            state.getRootView().findViewById<ImageView>(R.id.right_icon).setImageResource(rightIconRes)

            state.setTextColors(
                tabTitleRes,
                state.getRootView().findViewById<TextView>(R.id.selected_tab_title),
                state.getRootView().findViewById<TextView>(R.id.left_title),
                state.getRootView().findViewById<TextView>(R.id.right_title)
            )

            state.setBackgroundColors(
                dividerColorRes,
                state.getRootView().findViewById<View>(R.id.filter_vertical1),
                state.getRootView().findViewById<View>(R.id.vertical2),
                state.getRootView().findViewById<View>(R.id.vertical4)
            )

            state.setBackgroundColors(toolbarIconRes, state.getRootView().findViewById<FrameLayout>(R.id.list_select_chats_layout))

            state.setBackgroundColors(
                primaryRes,
                state.getRootView().findViewById<View>(R.id.show_available_btn),
                state.getRootView().findViewById<View>(R.id.profile_filters),
                state.getRootView().findViewById<View>(R.id.vertical3)
            )

            state.tintViews(
                secondaryRes,
                state.getRootView().findViewById<ImageView>(R.id.show_unverified)
            )

            state.setBackgroundColors(tertiaryRes, state.getRootView().findViewById<View>(R.id.horizontal3))

            // Для активной вкладки даем цвет активного текста и иконки

            when (chatFilter?.getSelectedIndex()) {
                // Each case gives primaryRes to one folder text and one folder image and
                // secondaryRes to the other two of each. A null filter or any index other than 0,
                // 1 or 2 leaves the folders unchanged. For index 1, text2 and image2 are
                // highlighted.
                1 -> {
                    state.setTextColors(
                        secondaryRes,
                        state.getRootView().findViewById<TextView>(R.id.chat_folder_text1),
                        state.getRootView().findViewById<TextView>(R.id.chat_folder_text3)
                    )
                    state.setTextColors(primaryRes, state.getRootView().findViewById<TextView>(R.id.chat_folder_text2))
                    state.tintViews(
                        primaryRes,
                        state.getRootView().findViewById<ImageView>(R.id.chat_folder_image2)
                    )
                    state.tintViews(
                        secondaryRes,
                        state.getRootView().findViewById<ImageView>(R.id.chat_folder_image1),
                        state.getRootView().findViewById<ImageView>(R.id.chat_folder_image3)
                    )
                }
                // For index 2, text1 and image3 get primaryRes.
                2 -> {
                    state.setTextColors(
                        secondaryRes,
                        state.getRootView().findViewById<TextView>(R.id.chat_folder_text2),
                        state.getRootView().findViewById<TextView>(R.id.chat_folder_text3)
                    )
                    state.setTextColors(primaryRes, state.getRootView().findViewById<TextView>(R.id.chat_folder_text1))
                    state.tintViews(primaryRes, state.getRootView().findViewById<ImageView>(R.id.chat_folder_image3))
                    state.tintViews(
                        secondaryRes,
                        state.getRootView().findViewById<ImageView>(R.id.chat_folder_image1),
                        state.getRootView().findViewById<ImageView>(R.id.chat_folder_image2)
                    )
                }
                // For index 0, text3 and image1 get primaryRes.
                0 -> {
                    state.setTextColors(
                        secondaryRes,
                        state.getRootView().findViewById<TextView>(R.id.chat_folder_text2),
                        state.getRootView().findViewById<TextView>(R.id.chat_folder_text1)
                    )
                    state.setTextColors(primaryRes, state.getRootView().findViewById<TextView>(R.id.chat_folder_text3))
                    state.tintViews(primaryRes, state.getRootView().findViewById<ImageView>(R.id.chat_folder_image1))
                    state.tintViews(
                        secondaryRes,
                        state.getRootView().findViewById<ImageView>(R.id.chat_folder_image3),
                        state.getRootView().findViewById<ImageView>(R.id.chat_folder_image2)
                    )
                }
            }

            // The root-view tickets_rcl goes through the controller, while the fragment's
            // tickets_rcl and search holder below get backgroundColor through setBackgroundColor;
            // the as? casts also skip views of another type.
            state.setBackgroundColors(backgroundColor, state.getRootView().findViewById<RecyclerView>(R.id.tickets_rcl))

            // Both steps are skipped when the fragment's view does not exist.
            this@with.ticketsFragment?.let {
                (it.view?.findViewById<View>(R.id.tickets_rcl) as? RecyclerView)?.setBackgroundColor(backgroundColor)
                (it.view?.findViewById<View>(R.id.search_view_holder_tickets) as? FrameLayout)?.setBackgroundColor(backgroundColor)
            }

            // Makes the body list rebind every row so rows pick up the new colours; with no
            // adapter this does nothing.
            this@with.findViewById<RecyclerView>(R.id.body).adapter?.notifyDataSetChanged()

            // Decorations are removed from index 0 until none remain, so invoking again does not
            // stack dividers; with two decorations the count goes 2, 1, 0.
            while (this@with.findViewById<RecyclerView>(R.id.body).itemDecorationCount > 0) {
                this@with.findViewById<RecyclerView>(R.id.body).removeItemDecorationAt(0)
            }

            // A divider is added only when themeConfig is set, and isPremium picks
            // premiumDividerRes over dividerRes; with no config the list has no decoration.
            val divider = org.talnefen.messenger.activity.navigation.NavigationView.themeConfig
            if (divider != null) {
                this@with.findViewById<RecyclerView>(R.id.body).addItemDecoration(
                    DividerItemDecoration(
                        ContextCompat.getDrawable(
                            this,
                            if (divider.isPremium) divider.premiumDividerRes else divider.dividerRes
                        ), this
                    )
                )
            }

            // Each non-null compound drawable of creattickets_text is tinted with primaryColor
            // rather than a constructor value; SRC_IN keeps the drawable's alpha shape and
            // replaces its colour.
            findViewById<TextView>(R.id.creattickets_text).compoundDrawables.forEach {
                it?.colorFilter = PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN)
            }

            // Runs only when the fragment exists, and expects the tickets list adapter to be an
            // AdapterPreparedTickets.
            this@with.ticketsFragment?.let {
                (it.ticketsList?.adapter as AdapterPreparedTickets).holderActions.post(RecycleHolderAction)
            }
            // textColor is applied only when the fragment, its view and the estimated text all
            // exist.
            this@with.ticketsFragment?.view?.findViewById<TextView>(R.id.estimated)?.setTextColor(textColor)
        }
    }
}
