package app.chat.bubble

import app.chat.listener.MessageObserver
import app.chat.model2.ChatItem

class BubbleDate(
	override val id: Long,
	override val ticketId: Long,
	override var messageId: Long,
	override var timestamp: Long,
	override val userId: Long,
	val textDate: String,
) : ChatItem {
	override val objectType: Int = 3
	override val isAttachment = false
	override val isDelivered = true
	override val isMessage = false
	override val userName = ""
	override val isMetadataLoaded = true
	
	/**
	 * This item never has an observer, and the setter ignores whatever it is given.
	 */
	override fun getChatAdaptedUpdateObserver() = null
	
	override fun setChatAdaptedUpdateObserver(listener: MessageObserver?) = Unit
	
	/**
	 * Only ticketId and textDate take part, so two items for the same day label in one ticket are
	 * equal even if their ids or timestamps differ.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false
		
		other as BubbleDate
		
		if (ticketId != other.ticketId) return false
		if (textDate != other.textDate) return false
		
		return true
	}
	
	override fun hashCode(): Int {
		var result = ticketId.hashCode()
		result = 31 * result + textDate.hashCode()
		return result
	}
	
	override fun toString(): String {
		return "BubbleDate(id=$id, ticketId=$ticketId, messageId=$messageId, timestamp=$timestamp, userId=$userId, textDate='$textDate')"
	}
}
