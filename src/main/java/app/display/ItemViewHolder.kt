/*
 * Holds a group row's name, count and unread views, and on a click asks the shared
 * GroupListAdapter listener to select the group with itemId.
 */
package app.display

import org.talnefen.messenger.R
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ui.click.GroupListAdapter

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    @JvmField var titleView: TextView = itemView.findViewById(R.id.group_name)

    init {
        // This text view is looked up but not kept.
        itemView.findViewById<View>(R.id.group_hidden_text) as TextView
    }

    @JvmField var subtitleView: TextView = itemView.findViewById(R.id.group_count)
    @JvmField var dateView: TextView = itemView.findViewById(R.id.group_unread)
    /**
     * Stays 0 until binding code sets it; a click sends whatever value is held here.
     */
    @JvmField var itemId: Long = 0

    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        GroupListAdapter.listener?.selectGroup(itemId)
    }

}
