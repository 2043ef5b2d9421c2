/*
 * Immutable value holding a user id, a role string and a weight, compared, hashed and printed by
 * all three fields.
 */
package app.membership;

import kotlin.jvm.internal.Intrinsics;

public final class PublicMembership {
    public final long userId;
    public final String userRole;
    public final double weight;

    /**
     * Rejects a null role; the id and weight are taken as given.
     */
    public PublicMembership(long userId, String userRole, double weight) {
        Intrinsics.checkNotNullParameter(userRole, "userRole");
        this.userId = userId;
        this.userRole = userRole;
        this.weight = weight;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PublicMembership)) {
            return false;
        }
        PublicMembership otherMembership = (PublicMembership) other;
        // Weights are compared with Double.equals, so NaN equals NaN while 0.0 and -0.0 differ.
        return this.userId == otherMembership.userId &&
                Intrinsics.areEqual(this.userRole, otherMembership.userRole) &&
                Intrinsics.areEqual(Double.valueOf(this.weight), Double.valueOf(otherMembership.weight));
    }

    @Override
    public int hashCode() {
        int i = Long.hashCode(this.userId) * 31;
        // Combines as (hash(userId) * 31 + hash(role)) * 31 + hash(weight), using the same fields
        // that equals compares.
        return Double.hashCode(this.weight) + (i + (this.userRole == null ? 0 : this.userRole.hashCode())) * 31;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("PublicMembership(userId=");
        builder.append(this.userId);
        builder.append(", userRole=");
        builder.append(this.userRole);
        builder.append(", weight=");
        builder.append(this.weight);
        builder.append(')');
        return builder.toString();
    }
}
