/*
 * Result of loading drafts: a success flag, the drafts list and an error text, and both the list
 * and the text may be null. DraftBatchCollector posts this event once a batch completes.
 */
package app.draft.event;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CrossPlatformDraftEvent {
    public final boolean isSuccess;
    public final List<CrossPlatformDraft> drafts;
    public final String error;

    public CrossPlatformDraftEvent(boolean isSuccess,
                                   List<CrossPlatformDraft> drafts,
                                   String error) {
        this.isSuccess = isSuccess;
        this.drafts = drafts;
        this.error = error;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CrossPlatformDraftEvent)) return false;
        CrossPlatformDraftEvent o = (CrossPlatformDraftEvent) other;

        if (isSuccess != o.isSuccess) return false;
        // Lists compare element by element, so events with equal drafts in the same order are
        // equal.
        if (!Intrinsics.areEqual(drafts, o.drafts)) return false;
        return Intrinsics.areEqual(error, o.error);
    }

    @Override
    public int hashCode() {
        int result = isSuccess ? 1 : 0;
        // A null drafts list or a null error contributes 0, so events with missing parts still
        // hash without throwing.
        result = 31 * result + (drafts == null ? 0 : drafts.hashCode());
        result = 31 * result + (error == null ? 0 : error.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The output labels the drafts field as "list".
        return "CrossplatformDraftEvent(isSuccess=" +
                isSuccess +
                ", list=" +
                drafts +
                ", error=" +
                error +
                ')';
    }
}
