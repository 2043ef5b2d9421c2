/*
 * Keeps a floating date bubble over a chat list in step with the date rows on screen. The list
 * registers and unregisters holders as rows attach and detach, filling dateHolders (sorted by
 * timestamp) and visiblePositions, while day labels sit in timestamps, keyed by timestamp.
 * updateBubbles then sets the bubble's text and offset from where the date rows sit against
 * minVisibleTop and bottomBound. updateDateLabel takes over when no date row is attached.
 */
package app.chat.bubble

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.holder.ChatItemHolder
import app.chat.model2.ChatItem
import app.chat.bubble.timeline.BubbleController as BubbleTimeline
import app.core.DateHelper
import java.util.NavigableMap
import java.util.TreeMap
import java.util.TreeSet
import java.util.UUID
import org.talnefen.messenger.R

class BubbleController(
	@JvmField
	val mainBubble: TextView,
	val lastPositionProducer: () -> Int,
	val timestampOfFirstVisiblePosition: () -> String,
	val timestampOfPosition: (Int) -> String
) : BubbleTimeline {
	
	@JvmField
	val timestamps: NavigableMap<Long, String?> = TreeMap()
	// Date holders ordered by the day they show
	val dateHolders: TreeSet<DateHolder> = sortedSetOf<DateHolder>(Comparator<DateHolder> { first, second -> first.timestamp.compareTo(second.timestamp) })
	/**
	 * 200 dp converted to pixels with the system display density, computed on first use; at
	 * density 2.0 it is 400.
	 */
	val bubbleHeightPx by lazy { (200 * Resources.getSystem().displayMetrics.density).toInt() }
	var lastShownPosition = -1
	/**
	 * A LinkedHashSet, so lastOrNull in updateDateLabel returns the most recently registered
	 * position still present.
	 */
	val visiblePositions = mutableSetOf<Int>()
	/**
	 * Position each holder had when registered, so unregistering removes that same value even if
	 * adapterPosition has changed since.
	 */
	private val registeredPositions = HashMap<ChatItemHolder, Int>()
	
	@JvmField
	var minVisibleTop = 0
	@JvmField
	var bottomBound = 0
	@JvmField
	var pendingOffset = 0
	@JvmField
	var dirty = false
	/** Position the list is to be scrolled to after a reload; -1 when none is pending. */
	@JvmField
	var pendingScroll = -1
	
	override fun updateLabel(from: Long, to: Long, fallback: String) {
		// Moves the label stored under from to to; if from has no entry or maps to null, to gets
		// fallback instead.
		timestamps.remove(from)?.let { timestamps[to] = it } ?: run { timestamps[to] = fallback }
	}
	
	override fun moveBubble(from: Long, to: Long) {
		// If from has no entry, to is mapped to null here.
		timestamps[to] = timestamps[from]
		timestamps.remove(from)
		val moved = dateHolders.filter { it.timestamp == from }
		// Holders leave the set before their timestamp changes and rejoin after, so the TreeSet
		// sorts them under the new key, not a stale one.
		dateHolders.removeAll(moved)
		moved.forEach { it.timestamp = to }
		dateHolders.addAll(moved)
	}
	
	fun refreshLabel() {
		when {
			dateHolders.isEmpty() -> mainBubble.text = timestamps.lastEntry()?.value
			else -> updateBubbles()
		}
	}
	
	fun updateBubbles() {
		dateHolders.forEach {
			val top = it.getTopOffset() ?: return@forEach
			
			when {
				top < minVisibleTop -> it.dateText.visibility = View.INVISIBLE
				else -> it.showDate()
			}
		}
		
		if (dateHolders.isEmpty()) updateDateLabel()
		
		// Headers run from the earliest day: those not laid out or above minVisibleTop set the
		// text and the loop goes on, so the latest such day wins; the first header at or below
		// minVisibleTop sets the final text and offset and stops.
		for (header in dateHolders) {
			val top = header.getTopOffset()
			
			if (top == null) {
				header.showDate()
				mainBubble.translationY = 0f
				mainBubble.text = timestamps[header.timestamp]
				continue
			}
			
			val defaultTopMargin = 0
			
			when {
				// Header below the band: the bubble shows the day before it, since lowerEntry
				// takes the greatest key strictly smaller.
				top > bottomBound -> {
					header.showDate()
					mainBubble.translationY = defaultTopMargin.toFloat()
					mainBubble.text = timestamps.lowerEntry(header.timestamp)?.value
					break
				}
				
				top in minVisibleTop..bottomBound -> {
					// The bubble is hidden while the header at lastPositionProducer's position is
					// in the band, and shown again once that header passes above minVisibleTop.
					if (header.adapterPosition == lastPositionProducer()) {
						mainBubble.visibility = View.INVISIBLE
					}
					
					header.showDate()
					// Pushes the bubble up as the header approaches: top 150 with bottomBound 200
					// gives translationY -50.
					mainBubble.translationY = (top - bottomBound).toFloat()
					mainBubble.text = timestamps.lowerEntry(header.timestamp)?.value
					break
				}
				
				top < minVisibleTop -> {
					if (header.adapterPosition == lastPositionProducer()) {
						mainBubble.visibility = View.VISIBLE
					}
					
					header.dateText.visibility = View.INVISIBLE
					mainBubble.translationY = defaultTopMargin.toFloat()
					mainBubble.text = timestamps[header.timestamp]
				}
			}
		}
	}
	
	fun updateDateLabel() {
		if (dateHolders.isEmpty()) {
			val visiblePosition = visiblePositions.lastOrNull() ?: RecyclerView.NO_POSITION
			
			// NO_POSITION (no rows registered) falls back to the first visible position's label;
			// otherwise the text is rewritten only when the position differs from the last one
			// shown.
			when {
				visiblePosition == RecyclerView.NO_POSITION -> mainBubble.text = timestampOfFirstVisiblePosition()
				visiblePosition != lastShownPosition -> {
					lastShownPosition = visiblePosition
					mainBubble.text = timestampOfPosition(visiblePosition)
				}
			}
		}
	}
	
	/** Tracks a row the list has attached: date rows join dateHolders, every row its position. */
	fun registerMessages(holder: ChatItemHolder) {
		if (holder is DateHolder) dateHolders.add(holder)
		visiblePositions.add(holder.adapterPosition.also { registeredPositions[holder] = it })
	}
	
	/** Forgets a row the list has detached. */
	fun unregisterMessages(holder: ChatItemHolder) {
		if (holder is DateHolder) dateHolders.remove(holder)
		visiblePositions.remove(registeredPositions.remove(holder) ?: holder.adapterPosition)
	}
	
	class DateHolder(val parentContainer: View) : ChatItemHolder(parentContainer) {
		@JvmField
		var timestamp = 0L
		val uuid = UUID.randomUUID().toString()
		val dateText = parentContainer.findViewById<TextView>(R.id.bubbleDate)
		val topMargin = (dateText.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
		
		override fun getContainerView(): View
			= parentContainer
		
		/**
		 * Equality and hash use a per-instance random UUID, so two holders are equal only when
		 * they are the same object.
		 */
		override fun equals(other: Any?) = this === other || javaClass == other?.javaClass && uuid == (other as DateHolder).uuid
		
		override fun hashCode() = uuid.hashCode()
		
		override fun updateItem(chatAdapted: ChatItem, position: Int) {
			timestamp = chatAdapted.timestamp
			dateText.text = DateHelper.instance.dayLabel(timestamp)
		}
		
		fun showDate() {
			dateText.visibility = View.VISIBLE
		}
		
		override fun onItemDetached(chatAdapted: ChatItem, position: Int) {
			updateItem(chatAdapted, position)
		}
		
		// null while the holder has not been laid out
		fun getTopOffset() = itemView.top.takeIf { it != 0 || itemView.bottom != 0 }?.plus(topMargin)
	}
}
