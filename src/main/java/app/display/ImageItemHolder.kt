/*
 * Holds the title, subtitle and image views of one mention row and reports clicks on its container
 * to an optional listener by adapter position.
 */
package app.display

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.biometric.R
import androidx.recyclerview.widget.RecyclerView

import app.chat.adapters.MentionAdapter

import com.facebook.drawee.view.SimpleDraweeView

class ImageItemHolder(
    itemView: View, val callback: MentionAdapter.ItemClickListener?
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        @JvmField var titleView: TextView = itemView.findViewById(R.id.mention_title)
        @JvmField var subtitleView: TextView = itemView.findViewById(R.id.mention_subtitle)
        @JvmField var imageView: SimpleDraweeView = itemView.findViewById(R.id.image)
        var container: RelativeLayout = itemView.findViewById(R.id.mention_container)

        init {
            container.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // adapterPosition can be RecyclerView.NO_POSITION if the holder is no longer bound;
            // clicks do nothing when callback is null.
            callback?.onItemClick(adapterPosition)
        }
}
