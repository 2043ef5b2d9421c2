/*
 * Tells DiffUtil how two snapshots of chat items line up. Rows match by id, and attachments can
 * also match through an id mapping from ChatOrchestrator. Contents count as changed when the
 * timestamp, the sender details or the mention state differ. Positions past the end of either list
 * count as a mismatch.
 */
package app.chat.adapters;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.contacts.ContactCache;
import app.chat.display.MessageDisplayFactory;
import app.ticket.chat.ChatOrchestrator;
import app.chat.model2.ChatItem;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.Contact;

public final class MessageDiffCallback extends DiffUtil.Callback {
	public final List<? extends ChatItem> newMessages;
	public final List<? extends ChatItem> oldMessages;
	/**
	 * Contact update dates indexed by old item position, compared with the current update date of
	 * the new item's contact.
	 */
	public final List<Long> contactsUpdates;
	/**
	 * Ids of new non-attachment items that are reported as changed so they rebind.
	 */
	public final List<Long> messagesWithMentions;

	public MessageDiffCallback(List<? extends ChatItem> newMessages, List<? extends ChatItem> oldMessages, List<Long> contactsUpdates, List<Long> messagesWithMentions) {
		this.newMessages = newMessages;
		this.oldMessages = oldMessages;
		this.contactsUpdates = contactsUpdates;
		this.messagesWithMentions = messagesWithMentions;
	}

	public final boolean attachmentsEqual(Attachment att1, Attachment att2) {
		boolean result;
		// Two attachments are the same when they are equal objects, share an id, or
		// ChatOrchestrator maps att1's id to att2's id; this test serves both identity and content
		// checks.
		if (Intrinsics.areEqual(att1, att2) || att1.getId() == att2.getId() || (Intrinsics.areEqual(ChatOrchestrator.instance.findAttachmentId(att1.getId()), Long.valueOf(att2.getId())))) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	@Override // androidx.recyclerview.widget.DiffUtil.Callback
	public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
		boolean dateChanged;
		try {
			// When the new list is longer, the last old row is always reported as changed, so it
			// rebinds.
			if (getNewListSize() > getOldListSize() && oldItemPosition == getOldListSize() - 1) {
				return false;
			}
			ChatItem oldItem = this.oldMessages.get(oldItemPosition);
			ChatItem newItem = this.newMessages.get(newItemPosition);
			if ((oldItem instanceof Attachment) && (newItem instanceof Attachment)) {
				return attachmentsEqual((Attachment) oldItem, (Attachment) newItem);
			} else if (this.messagesWithMentions.contains(newItem.getId())) {
				return false;
			} else {
				Contact oldContact = ContactCache.INSTANCE.getContact(oldItem.getUserId());
				Contact newContact = ContactCache.INSTANCE.getContact(newItem.getUserId());
				try {
					if (oldContact != null && newContact != null) {
						// When both contacts are cached, a changed update date marks a change;
						// otherwise the sender names are compared.
						if (newContact.getUpdateDate() != this.contactsUpdates.get(oldItemPosition).longValue()) {
							dateChanged = true;
						} else {
							dateChanged = false;
						}
					} else {
						if (!Intrinsics.areEqual(MessageDisplayFactory.create(newItem).getSenderName(), MessageDisplayFactory.create(oldItem).getSenderName())) {
							dateChanged = true;
						} else {
							dateChanged = false;
						}
					}
				} catch (Exception ex) {
					// A failed lookup here, such as contactsUpdates being shorter than the old
					// list, counts as unchanged rather than changed.
					dateChanged = false;
				}
				if (oldItem.getTimestamp() != newItem.getTimestamp() || dateChanged) {
					return false;
				}
				return true;
			}
		} catch (IndexOutOfBoundsException ex2) {
			// Out-of-range positions report the row as changed.
			return false;
		}
	}

	@Override // androidx.recyclerview.widget.DiffUtil.Callback
	public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
		boolean result;
		try {
			ChatItem oldItem = this.oldMessages.get(oldItemPosition);
			ChatItem newItem = this.newMessages.get(newItemPosition);
			if ((oldItem instanceof Attachment) && (newItem instanceof Attachment)) {
				return attachmentsEqual((Attachment) oldItem, (Attachment) newItem);
			} else if (oldItem.getId() == newItem.getId()) {
				result = true;
			} else {
				result = false;
			}
			return result;
		} catch (IndexOutOfBoundsException e) {
			return false;
		}
	}

	@Override // androidx.recyclerview.widget.DiffUtil.Callback
	public int getNewListSize() {
		return this.newMessages.size();
	}

	@Override // androidx.recyclerview.widget.DiffUtil.Callback
	public int getOldListSize() {
		return this.oldMessages.size();
	}
}
