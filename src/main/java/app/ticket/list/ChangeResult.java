/*
 * Describes one change to a tabbed list as a delete, insert or update at a position in a tab, and
 * an update also carries a third number, oldPosition. The three final subclasses are immutable
 * value types. Each keeps its own copy of the numbers, reads them in its getters, and builds
 * equals, hashCode and toString from them.
 */
package app.ticket.list;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ChangeResult {
	public final int position;
	public final int tab;

	/**
	 * The third parameter is never read, and every subclass here passes null for it. The base
	 * fields are set here, but the getters read each subclass's own copies.
	 */
	public ChangeResult(int position, int tab, DefaultConstructorMarker marker) {
		this.position = position;
		this.tab = tab;
	}

	public abstract int getPosition();

	public abstract int getTab();

	public static final class DeleteResult extends ChangeResult {
		public final int position2;
		public final int tab2;

		public DeleteResult(int position, int tab) {
			super(position, tab, null);
			this.position2 = position;
			this.tab2 = tab;
		}

		@Override
		public int getPosition() {
			return this.position2;
		}

		@Override
		public int getTab() {
			return this.tab2;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			// Equality needs the exact same subclass, so a DeleteResult never equals an
			// InsertResult even when the position and tab match.
			if (!(obj instanceof DeleteResult)) {
				return false;
			}
			DeleteResult deleteResult = (DeleteResult)obj;
			return this.position2 == deleteResult.position2 && this.tab2 == deleteResult.tab2;
		}

		@Override
		public int hashCode() {
			// For position 2 and tab 1 this gives 2*31+1 = 63.
			return (this.position2 * 31) + this.tab2;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder("DeleteResult(position=");
			builder.append(this.position2);
			builder.append(", tab=");
			return builder.append(this.tab2).append(')').toString();
		}
	}

	public static final class InsertResult extends ChangeResult {
		public final int position3;
		public final int tab3;

		public InsertResult(int position, int tab) {
			super(position, tab, null);
			this.position3 = position;
			this.tab3 = tab;
		}

		@Override
		public int getPosition() {
			return this.position3;
		}

		@Override
		public int getTab() {
			return this.tab3;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof InsertResult)) {
				return false;
			}
			InsertResult insertResult = (InsertResult)obj;
			return this.position3 == insertResult.position3 && this.tab3 == insertResult.tab3;
		}

		@Override
		public int hashCode() {
			return (this.position3 * 31) + this.tab3;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder("InsertResult(position=");
			builder.append(this.position3);
			builder.append(", tab=");
			return builder.append(this.tab3).append(')').toString();
		}
	}

	public static final class UpdateResult extends ChangeResult {
		/**
		 * Set from the third constructor argument. The base type has no getter for it, so callers
		 * read it directly, and it also takes part in equals and hashCode.
		 */
		public final int oldPosition;
		public final int position4;
		public final int tab4;

		public UpdateResult(int position, int tab, int oldPosition) {
			super(position, tab, null);
			this.position4 = position;
			this.tab4 = tab;
			this.oldPosition = oldPosition;
		}

		@Override
		public int getPosition() {
			return this.position4;
		}

		@Override
		public int getTab() {
			return this.tab4;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof UpdateResult)) {
				return false;
			}
			UpdateResult updateResult = (UpdateResult)obj;
			return this.position4 == updateResult.position4 && this.tab4 == updateResult.tab4 && this.oldPosition == updateResult.oldPosition;
		}

		@Override
		public int hashCode() {
			// For position 2, tab 1 and oldPosition 5 this gives (2*31+1)*31+5 = 1958.
			return (((this.position4 * 31) + this.tab4) * 31) + this.oldPosition;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder("UpdateResult(position=");
			builder.append(this.position4);
			builder.append(", tab=");
			builder.append(this.tab4);
			builder.append(", oldPosition=");
			return builder.append(this.oldPosition).append(')').toString();
		}
	}
}
