/*
 * Immutable value holding a lift's extra padding, message top, message height and scroll
 * instruction, with value equality over all four fields. The mask constructor fills in defaults
 * for the chosen arguments before the main constructor runs its null check, so the no-argument
 * form always ends up with a non-null scroll.
 */
package app.chat.bubble.lifting;

import kotlin.jvm.internal.Intrinsics;

public final class LiftingParams {
    /**
     * The size of additional padding
     */
    public final int additionalPadding;

    public final int messageTop;
    public final int messageHeight;
    public final LiftingScrollParams scroll;

    public LiftingParams(int additionalPadding, int messageTop, int messageHeight, LiftingScrollParams scroll) {
        // Only scroll is checked; a null here throws at construction, and this is what lets
        // hashCode call scroll.hashCode() without a null test.
        Intrinsics.checkNotNullParameter(scroll, "scroll");
        this.additionalPadding = additionalPadding;
        this.messageTop = messageTop;
        this.messageHeight = messageHeight;
        this.scroll = scroll;
    }

    // Bits of mask select which arguments fall back to their defaults
    public LiftingParams(int additionalPadding, int messageTop, int messageHeight, LiftingScrollParams scroll, int mask) {
        // Bit 1 zeroes additionalPadding, bit 2 zeroes messageTop, bit 4 zeroes messageHeight, and
        // bit 8 replaces scroll with a new LiftingScrollParams(false, 0); for example, mask 6 with
        // (10, 20, 30, s) gives (10, 0, 0, s).
        this((mask & 1) != 0 ? 0 : additionalPadding, (mask & 2) != 0 ? 0 : messageTop, (mask & 4) != 0 ? 0 : messageHeight, (mask & 8) != 0 ? new LiftingScrollParams(false, 0) : scroll);
    }

    public LiftingParams() {
        // Mask 15 sets all four bits, so the null scroll argument is discarded and the result is
        // (0, 0, 0, LiftingScrollParams(false, 0)).
        this(0, 0, 0, null, 15);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LiftingParams)) {
            return false;
        }

        LiftingParams liftingParams = (LiftingParams) other;
        if (this.additionalPadding != liftingParams.additionalPadding) {
            return false;
        }
        if (this.messageTop != liftingParams.messageTop) {
            return false;
        }
        if (this.messageHeight != liftingParams.messageHeight) {
            return false;
        }
        if (!Intrinsics.areEqual(this.scroll, liftingParams.scroll)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in declaration order, over the same four fields that
        // equals compares.
        return (((((this.additionalPadding * 31) + this.messageTop) * 31) + this.messageHeight) * 31) + this.scroll.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LiftingParams(additionalPadding=");
        sb.append(this.additionalPadding);
        sb.append(", messageTop=");
        sb.append(this.messageTop);
        sb.append(", messageHeight=");
        sb.append(this.messageHeight);
        sb.append(", scroll=");
        sb.append(this.scroll);
        sb.append(')');
        return sb.toString();
    }
}
