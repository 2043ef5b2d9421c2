/*
 * Immutable pair telling the list whether to scroll to a position and by what offset, compared by
 * both fields.
 */
package app.chat.bubble.lifting;

public final class LiftingScrollParams {
    public final boolean toPosition;
    public final int byOffset;

    public LiftingScrollParams(boolean toPosition, int byOffset) {
        this.toPosition = toPosition;
        this.byOffset = byOffset;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LiftingScrollParams)) {
            return false;
        }

        LiftingScrollParams liftingScrollParams = (LiftingScrollParams) other;
        if (this.toPosition != liftingScrollParams.toPosition) {
            return false;
        }
        if (this.byOffset != liftingScrollParams.byOffset) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // True counts as 1, so (true, 5) hashes to 36, and so does (false, 36); equals still tells
        // them apart.
        return (this.toPosition ? 1 : 0) * 31 + this.byOffset;
    }

    @Override
    public String toString() {
        return "LiftingScrollParams(toPosition=" + this.toPosition + ", byOffset=" + this.byOffset + ')';
    }
}
