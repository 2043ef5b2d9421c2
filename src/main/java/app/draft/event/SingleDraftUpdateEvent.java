/*
 * Event carrying one updated CrossPlatformDraft. Equality, hash and text all delegate to that
 * draft, so two events are equal exactly when their drafts are equal.
 */
package app.draft.event;

import kotlin.jvm.internal.Intrinsics;

public final class SingleDraftUpdateEvent {
    public final CrossPlatformDraft draft;

    public SingleDraftUpdateEvent(CrossPlatformDraft draft) {
        // Rejects a null draft at construction, which lets hashCode call draft.hashCode without a
        // null check.
        Intrinsics.checkNotNullParameter(draft, "draft");
        this.draft = draft;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SingleDraftUpdateEvent)) return false;
        SingleDraftUpdateEvent o = (SingleDraftUpdateEvent) other;

        return Intrinsics.areEqual(draft, o.draft);
    }

    @Override
    public int hashCode() {
        return draft.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CrossplatformSingleDraftUpdateEvent(draft=");
        sb.append(draft);
        sb.append(")");
        return sb.toString();
    }
}
