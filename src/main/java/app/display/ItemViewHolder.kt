package app.display

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ui.click.GroupListAdapter

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * View ids are raw resource integers and must match the inflated layout.
     */
    @JvmField var titleView: TextView = itemView.findViewById(2131297310)

    /**
     * Construction fails if this view is missing or is not a TextView.
     */
    init {
        // This text view is looked up but not kept.
        itemView.findViewById<View>(2131297230) as TextView
    }

    @JvmField var subtitleView: TextView = itemView.findViewById(2131296472)
    @JvmField var dateView: TextView = itemView.findViewById(2131297441)
    /**
     * Stays 0 until the binder sets it. Clicks report it through the shared listener and are
     * dropped when that listener is null.
     */
    @JvmField var itemId: Long = 0

    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        GroupListAdapter.listener?.selectGroup(itemId)
    }

}
