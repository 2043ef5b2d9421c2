/*
 * Labels what an ApiTask concerns, such as a map, group, draft, message, ticket, ticket member,
 * download or upload, by the ids each nested subclass holds. Each nested subclass except NoneTag
 * has value equality over all its fields, and ApiTask equality inherits this through its tag.
 * NoneTag keeps identity equality, so two separate NoneTag instances never compare equal. Each
 * toString prints a label ending in TaskTag rather than the class name.
 */
package app.network.task;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class TaskTag {
	/**
	 * Carries no ids; equal only to the same instance.
	 */
	public static final class NoneTag extends TaskTag {
		public NoneTag() {
			super(null);
		}
	}

	public static final class MapTag extends TaskTag {
		public final long timestamp;

		public MapTag(long timestamp) {
			super(null);
			this.timestamp = timestamp;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof MapTag)) {
				return false;
			}
			// Only a MapTag with the same timestamp is equal; a tag of another kind holding the
			// same number is not.
			return this.timestamp == ((MapTag) obj).timestamp;
		}

		@Override
		public int hashCode() {
			// Long.hashCode XORs the two 32-bit halves; e.g. a timestamp of -1 hashes to 0.
			return Long.hashCode(this.timestamp);
		}

		@Override
		public String toString() {
			return new StringBuilder("MapTaskTag(timestamp=").append(this.timestamp).append(')').toString();
		}
	}

	/**
	 * ApiTask's mask constructor uses groupId -1 as its default tag.
	 */
	public static final class GroupTag extends TaskTag {
		public final long groupId;

		public GroupTag(long groupId) {
			super(null);
			this.groupId = groupId;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof GroupTag)) {
				return false;
			}
			return this.groupId == ((GroupTag) obj).groupId;
		}

		@Override
		public int hashCode() {
			// GroupTag(-1), the ApiTask default, hashes to 0 because the two halves of -1 cancel
			// under XOR.
			return Long.hashCode(this.groupId);
		}

		@Override
		public String toString() {
			return new StringBuilder("GroupTaskTag(groupId=").append(this.groupId).append(')').toString();
		}
	}

	public static final class DraftTag extends TaskTag {
		public final long groupId;
		public final long ticketId;

		public DraftTag(long groupId, long ticketId) {
			super(null);
			this.groupId = groupId;
			this.ticketId = ticketId;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof DraftTag)) {
				return false;
			}
			DraftTag tag = (DraftTag) obj;
			// Both groupId and ticketId must match.
			if (this.groupId != tag.groupId) {
				return false;
			}
			return this.ticketId == tag.ticketId;
		}

		@Override
		public int hashCode() {
			// Example: groupId 2 and ticketId 5 give 2*31+5 = 67.
			return Long.hashCode(this.ticketId) + (Long.hashCode(this.groupId) * 31);
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder("DraftTaskTag(groupId=");
			builder.append(this.groupId);
			builder.append(", ticketId=");
			return builder.append(this.ticketId).append(')').toString();
		}
	}

	public static final class MessageTag extends TaskTag {
		public final long messageId;
		public final long ticketId;

		public MessageTag(long messageId, long ticketId) {
			super(null);
			this.messageId = messageId;
			this.ticketId = ticketId;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof MessageTag)) {
				return false;
			}
			MessageTag tag = (MessageTag) obj;
			// Both messageId and ticketId must match.
			if (this.messageId != tag.messageId) {
				return false;
			}
			return this.ticketId == tag.ticketId;
		}

		@Override
		public int hashCode() {
			// Example: messageId 1 and ticketId 1 give 1*31+1 = 32.
			return Long.hashCode(this.ticketId) + (Long.hashCode(this.messageId) * 31);
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder("MessageTaskTag(messageId=");
			builder.append(this.messageId);
			builder.append(", ticketId=");
			return builder.append(this.ticketId).append(')').toString();
		}
	}

	public static final class TicketTag extends TaskTag {
		public final long ticketId;

		public TicketTag(long ticketId) {
			super(null);
			this.ticketId = ticketId;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof TicketTag)) {
				return false;
			}
			// TicketTag(5) and DownloadTag(5) hash alike but are not equal, because each equals
			// checks the exact subclass.
			return this.ticketId == ((TicketTag) obj).ticketId;
		}

		@Override
		public int hashCode() {
			return Long.hashCode(this.ticketId);
		}

		@Override
		public String toString() {
			return new StringBuilder("TicketTaskTag(ticketId=").append(this.ticketId).append(')').toString();
		}
	}

	public static final class TicketMemberTag extends TaskTag {
		public final long ticketId;
		public final long userId;

		public TicketMemberTag(long ticketId, long userId) {
			super(null);
			this.ticketId = ticketId;
			this.userId = userId;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof TicketMemberTag)) {
				return false;
			}
			TicketMemberTag tag = (TicketMemberTag) obj;
			if (this.ticketId != tag.ticketId) {
				return false;
			}
			return this.userId == tag.userId;
		}

		@Override
		public int hashCode() {
			// ticketId takes the multiplier and userId is added; e.g. ticketId 3 and userId 4 give
			// 97.
			return Long.hashCode(this.userId) + (Long.hashCode(this.ticketId) * 31);
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder("TicketMemberTaskTag(ticketId=");
			builder.append(this.ticketId);
			builder.append(", userId=");
			return builder.append(this.userId).append(')').toString();
		}
	}

	public static final class DownloadTag extends TaskTag {
		public final long attachmentId;

		public DownloadTag(long attachmentId) {
			super(null);
			this.attachmentId = attachmentId;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof DownloadTag)) {
				return false;
			}
			// Equal by attachmentId alone.
			return this.attachmentId == ((DownloadTag) obj).attachmentId;
		}

		@Override
		public int hashCode() {
			return Long.hashCode(this.attachmentId);
		}

		@Override
		public String toString() {
			return new StringBuilder("DownloadTaskTag(attachmentId=").append(this.attachmentId).append(')').toString();
		}
	}

	public static final class UploadTag extends TaskTag {
		public final long sessionId;

		public UploadTag(long sessionId) {
			super(null);
			this.sessionId = sessionId;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof UploadTag)) {
				return false;
			}
			// Equal by sessionId alone.
			return this.sessionId == ((UploadTag) obj).sessionId;
		}

		@Override
		public int hashCode() {
			return Long.hashCode(this.sessionId);
		}

		@Override
		public String toString() {
			return new StringBuilder("UploadTaskTag(sessionId=").append(this.sessionId).append(')').toString();
		}
	}

	/**
	 * Each nested subclass passes null for the marker, and the constructor stores nothing.
	 */
	public TaskTag(DefaultConstructorMarker marker) {
	}
}
