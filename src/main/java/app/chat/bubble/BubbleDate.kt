/*
 * Describes a date-separator row as a chat item: it reports object type 3, is never a message or
 * attachment, always counts as delivered and loaded, has a blank user name and takes no update
 * observer.
 */
package app.chat.bubble

import app.chat.listener.MessageObserver
import app.chat.model2.ChatItem

class BubbleDate(
	private val id: Long,
	private val ticketId: Long,
	private var messageId: Long,
	private var timestamp: Long,
	private val userId: Long,
	@JvmField
	val textDate: String,
) : ChatItem {
	override fun getObjectType(): Int = 3
	override fun isAttachment() = false
	override fun isDelivered() = true
	override fun isMessage() = false
	override fun getUserName() = ""
	override fun isMetadataLoaded() = true
	
	override fun getId() = id
	
	override fun getTicketId() = ticketId
	
	override fun getMessageId() = messageId
	
	override fun setMessageId(id: Long) {
		messageId = id
	}
	
	override fun getTimestamp() = timestamp
	
	override fun setTimestamp(timestamp: Long) {
		this.timestamp = timestamp
	}
	
	override fun getUserId() = userId
	
	override fun getChatAdaptedUpdateObserver() = null
	
	override fun setChatAdaptedUpdateObserver(listener: MessageObserver?) = Unit
	
	/**
	 * Only ticketId and textDate decide equality, so separators with the same label in the same
	 * ticket are equal whatever their ids or timestamps; hashCode combines the same two fields.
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
