/*
 * Adapts a list of PreparedMeta entries to ticket rows in a RecyclerView, on top of
 * BaseListAdapter's item lists, holder registry and diff hook. Holders are inflated from one
 * layout, with labels looked up through the Koin-provided ThemeResolver. Binding attaches click
 * handlers to each action area and then binds the row state from MetaCache, preparing it off the
 * UI thread when it is not ready and binding the result only if the holder still shows the same
 * Meta. DiffUtil compares the previous and current lists by meta id and then by the cached state
 * version.
 */
package app.chat.adapter

import android.content.Context
import org.koin.java.KoinJavaComponent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import app.async.UiThreads
import app.chat.model.MetaCache
import app.chat.model.PreparedMeta
import app.search.holder.BaseTicketHolder
import app.search.holder.CompactTicketHolder
import app.search.holder.SearchHolder
import app.search.holder.TicketHolder
import app.theme.api.ThemeResolver

import org.talnefen.messenger.R
import org.talnefen.messenger.activity.navigation.NavigationView
import org.talnefen.messenger.database.database.Meta

class ChatListAdapter(private val context: Context) : BaseListAdapter<PreparedMeta>(context) {
    /**
     * Uses the same item_base layout as ticket rows but sets only the delete label and wraps it in
     * a CompactTicketHolder; both holder kinds are passed to registerHolder.
     */
    override fun createDeleteViewHolder(parent: ViewGroup): BaseTicketHolder<PreparedMeta> {
        val draftView = LayoutInflater.from(context)
            .inflate(R.layout.item_base, parent, false)

        (draftView.findViewById<View>(R.id.txtDelete) as TextView).text =
            KoinJavaComponent.getKoin().get<ThemeResolver>(ThemeResolver::class, null, null).getString("delete")

        val holder = CompactTicketHolder(draftView)
        registerHolder(holder)
        return holder
    }

    /**
     * Resolves ThemeResolver from Koin once per label, and each looked-up id must exist in
     * item_base as a TextView, or the cast throws.
     */
    override fun createTicketViewHolder(parent: ViewGroup): BaseTicketHolder<PreparedMeta> {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.item_base, parent, false)

        (v.findViewById<View>(R.id.txtDelete) as TextView).text =
            KoinJavaComponent.getKoin().get<ThemeResolver>(ThemeResolver::class, null, null).getString("delete")
        (v.findViewById<View>(R.id.txtLeave) as TextView).text =
            KoinJavaComponent.getKoin().get<ThemeResolver>(ThemeResolver::class, null, null).getString("leave")
        (v.findViewById<View>(R.id.delayDeleteTxt) as TextView).text =
            KoinJavaComponent.getKoin().get<ThemeResolver>(ThemeResolver::class, null, null).getString("defer")
        (v.findViewById<View>(R.id.failedTicketTxt) as TextView).text =
            KoinJavaComponent.getKoin().get<ThemeResolver>(ThemeResolver::class, null, null).getString("failed")
        (v.findViewById<View>(R.id.finishedTicketTxt) as TextView).text =
            KoinJavaComponent.getKoin().get<ThemeResolver>(ThemeResolver::class, null, null).getString("finished")

        val holder = TicketHolder(v)
        registerHolder(holder)
        return holder
    }

    private val diffCallback = object : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows count as the same entry when their meta ids match, even if other fields
            // changed.
            return items[newItemPosition].meta.id == oldItems[oldItemPosition].meta.id
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return items.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = items[newItemPosition]
            if (oldItem != newItem) return false
            if (MetaCache.isActual(newItem)) return true
            // Unchanged only while the cached state has the same, set version
            val cached = MetaCache.states[newItem.meta.id] ?: return false
            // For example versions 7 and 7 give true, while 0 and 0 give false, so an item with
            // version 0 is reported changed and rebound on every diff.
            return newItem.version == cached.version && newItem.version != 0L
        }
    }

    override fun getDiffCallback(): DiffUtil.Callback = diffCallback

    override fun insertItem(position: Int, item: Meta) {
        // Stores the MetaCache-refreshed form, so inserted rows enter items as prepared entries
        // rather than raw Meta.
        items.add(position, MetaCache.refreshState(item))
    }

    override fun removeItem(position: Int) {
        items.removeAt(position)
    }

    fun getMeta(position: Int): Meta {
        return items[position].meta
    }

    override fun onBindViewHolder(holder: BaseTicketHolder<PreparedMeta>, position: Int) {
        super.onBindViewHolder(holder, position)

        val item = items[position]
        holder.meta = item.meta
        positionListener?.onPositionChanged(position)
        // Added on every bind, including rebinds of the same holder.
        viewHolderSet.holders.add(holder)

        if (holder is SearchHolder) {
            holder.searchText = searchQuery
        }

        // Search results and the emptyMeta row get no click handlers, and rows with
        // explainRequired set are not made clickable or swipeable here.
        if (!item.meta.isSearch && item.meta != emptyMeta) {
            holder.contentLayout?.setOnClickListener(
                HolderClickListener(
                    this@ChatListAdapter,
                    holder
                )
            )

            // Each action area pairs a position provider built from this holder with a handler
            // built from this adapter.
            holder.deferLayout?.setOnClickListener(
                ActionClickListener(DeferPositionProvider(holder), DelayedMetaHandler(this))
            )

            holder.failLayout?.setOnClickListener(
                ActionClickListener(FailPositionProvider(holder), DismissMetaHandler(this))
            )

            holder.draftLayout?.setOnClickListener(
                ActionClickListener(DraftPositionProvider(holder), DraftMetaHandler(this))
            )

            holder.confirmLayout?.setOnClickListener(
                ActionClickListener(ConfirmPositionProvider(holder), MetaDispatchHandler(this))
            )
            holder.finishLayout?.setOnClickListener(
                ActionClickListener(FinishPositionProvider(holder), FinishedMetaHandler(this))
            )

            if (!item.meta.explainRequired) {
                holder.itemView.isClickable = true
                holder.itemView.isEnabled = true
                holder.itemView.isFocusableInTouchMode = true
                // Falls back to the theme's borderless selectable background when
                // NavigationView.themeConfig is null; otherwise isPremium picks the premium or
                // default color resource.
                holder.itemView.setBackgroundResource(
                    NavigationView.themeConfig?.run {
                        if (isPremium) premiumColor else defaultColor
                    } ?: KoinJavaComponent.getKoin().get<ThemeResolver>(ThemeResolver::class, null, null)
                        .getThemeData(R.attr.selectableItemBackgroundBorderless)
                )
                holder.swipeLayout?.setSwipeEnabled(true)
            }
        }

        if (!MetaCache.isPrepared(item.meta)) {
            // Prepare the state off the UI thread and bind it back on the UI thread.
            UiThreads.submitWeak(this) {
                val refreshed = MetaCache.refreshState(item.meta)
                UiThreads.postIfAlive(it) {
                    // The identity check drops the result if the holder was recycled and rebound
                    // to another Meta while the state was being prepared.
                    if (holder.meta === item.meta) holder.bind(refreshed)
                }
            }
        } else {
            // Already prepared, so the state is refreshed and bound synchronously on the calling
            // thread.
            holder.bind(MetaCache.refreshState(item.meta))
        }
    }
}
