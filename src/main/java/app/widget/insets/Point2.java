/*
 * An immutable int point with value equality, hashing and an is-after test.
 */
package app.widget.insets;

import kotlin.jvm.internal.Intrinsics;

public final class Point2 {

    public final int x;
    public final int y;

    public Point2(int x2, int y2) {
        this.x = x2;
        this.y = y2;
    }

    /**
     * True for the same x with a larger y, or for a larger x with a y that is not smaller. For
     * example, (2,5) is after (1,5), but (2,4) is not after (1,5).
     */
    public final boolean isAfter(Point2 other) {
        Intrinsics.checkNotNullParameter(other, "other");
        int x = this.x;
        int otherX = other.x;
        return x == otherX ? this.y > other.y : x > otherX && this.y >= other.y;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Point2)) {
            return false;
        }
        Point2 point2 = (Point2) obj;
        return this.x == point2.x && this.y == point2.y;
    }

    @Override
    public int hashCode() {
        // Equals 31*x+y, consistent with equals; for example, (1,2) hashes to 33.
        return (this.x * 31) + this.y;
    }

    @Override
    public String toString() {
        return "Point(x=" + this.x + ", y=" + this.y + ')';
    }
}
