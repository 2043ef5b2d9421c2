/*
 * Value holder for the buttons and labels revealed when a ticket row is swiped, with equality,
 * hashing and a text form built over its eight constructor arguments. The constructor stores each
 * view under its own field and most also under an alias. Both name sets therefore point to the
 * same objects, and nothing has to keep them in step afterwards.
 */
package app.search.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeButtons {
    public final LinearLayout completeButton;
    public final TextView completeText;
    public final LinearLayout delayButton;
    public final TextView delayText;
    public final LinearLayout deleteButton;
    public final LinearLayout failButton;
    public final TextView failText;
    public final LinearLayout leaveButton;
    /** The same views under the names TicketHolder reads them by, in its argument order. */
    public final LinearLayout draftLayout;
    public final LinearLayout finishLayout;
    public final LinearLayout confirmLayout;
    public final LinearLayout deferLayout;
    public final LinearLayout failLayout;
    public final TextView deferText;
    public final TextView finishText;

    /**
     * Each argument is null-checked before any field is set, so a missing view fails with its btn
     * or txt name rather than leaving a half-filled holder.
     */
    public SwipeButtons(LinearLayout deleteButton, LinearLayout completeButton, LinearLayout failButton, LinearLayout delayButton, LinearLayout leaveButton,
                        TextView delayText, TextView completeText, TextView failText) {
        Intrinsics.checkNotNullParameter(deleteButton, "btnDelete");
        Intrinsics.checkNotNullParameter(completeButton, "btnComplete");
        Intrinsics.checkNotNullParameter(failButton, "btnFail");
        Intrinsics.checkNotNullParameter(delayButton, "btnDelay");
        Intrinsics.checkNotNullParameter(leaveButton, "btnLeave");
        Intrinsics.checkNotNullParameter(delayText, "txtDelay");
        Intrinsics.checkNotNullParameter(completeText, "txtComplete");
        Intrinsics.checkNotNullParameter(failText, "txtFail");
        this.deleteButton = deleteButton;
        this.completeButton = completeButton;
        this.failButton = failButton;
        this.delayButton = delayButton;
        this.leaveButton = leaveButton;
        this.delayText = delayText;
        this.completeText = completeText;
        this.failText = failText;
        // draftLayout through finishText reuse the parameters just stored; failText has no alias.
        this.draftLayout = deleteButton;
        this.finishLayout = completeButton;
        this.confirmLayout = failButton;
        this.deferLayout = delayButton;
        this.failLayout = leaveButton;
        this.deferText = delayText;
        this.finishText = completeText;
    }

    /**
     * Compares only the eight primary fields; the alias fields refer to the same objects, so they
     * cannot differ when these match.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SwipeButtons)) {
            return false;
        }
        SwipeButtons otherButton = (SwipeButtons) other;
        // Intrinsics.areEqual delegates to the views' own equals; fields are checked in
        // constructor order, stopping at the first mismatch.
        if (!Intrinsics.areEqual(this.deleteButton, otherButton.deleteButton)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.completeButton, otherButton.completeButton)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.failButton, otherButton.failButton)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.delayButton, otherButton.delayButton)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.leaveButton, otherButton.leaveButton)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.delayText, otherButton.delayText)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.completeText, otherButton.completeText)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.failText, otherButton.failText)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Polynomial hash with deleteButton weighted 31^7 down to failText weighted 1, over the
        // same fields equals uses; e.g. if every view hashed to 1 the result would be
        // 1+31+31^2+...+31^7, with int overflow wrapping silently.
        return this.failText.hashCode() +
            (this.completeText.hashCode() +
            (this.delayText.hashCode() +
            (this.leaveButton.hashCode() +
            (this.delayButton.hashCode() +
            (this.failButton.hashCode() +
            (this.completeButton.hashCode() +
            this.deleteButton.hashCode() * 31) * 31) * 31) * 31) * 31) * 31) * 31;
    }

    @Override
    public String toString() {
        // Lists the eight primary fields under their btn and txt names and leaves the aliases out.
        StringBuilder builder = new StringBuilder("SwipeButtons(btnDelete=");
        builder.append(this.deleteButton);
        builder.append(", btnComplete=");
        builder.append(this.completeButton);
        builder.append(", btnFail=");
        builder.append(this.failButton);
        builder.append(", btnDelay=");
        builder.append(this.delayButton);
        builder.append(", btnLeave=");
        builder.append(this.leaveButton);
        builder.append(", txtDelay=");
        builder.append(this.delayText);
        builder.append(", txtComplete=");
        builder.append(this.completeText);
        builder.append(", txtFail=");
        builder.append(this.failText);
        builder.append(')');
        return builder.toString();
    }
}
