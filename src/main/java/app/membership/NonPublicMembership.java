/*
 * Immutable record of one user's membership: user id, role string, integer permission and a double
 * weight, compared by value.
 */
package app.membership;

import kotlin.jvm.internal.Intrinsics;

public final class NonPublicMembership {
   public final long userId;
   public final String userRole;
   public final int permission;
   public final double weight;

   /**
    * userRole must be non-null, or Intrinsics throws.
    */
   public NonPublicMembership(long userId, String userRole, int permission, double weight) {
      Intrinsics.checkNotNullParameter(userRole, "userRole");
      this.userId = userId;
      this.userRole = userRole;
      this.permission = permission;
      this.weight = weight;
   }

   @Override
   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof NonPublicMembership)) {
         return false;
      } else {
         NonPublicMembership other = (NonPublicMembership)object;
         if (this.userId != other.userId) {
            return false;
         } else if (!Intrinsics.areEqual(this.userRole, other.userRole)) {
            return false;
         } else if (this.permission != other.permission) {
            return false;
         } else {
            // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, unlike ==;
            // hashCode uses Double.hashCode, which agrees with this.
            return Double.compare(this.weight, other.weight) == 0;
         }
      }
   }

   @Override
   public int hashCode() {
      return ((Long.hashCode(this.userId) * 31 + this.userRole.hashCode()) * 31 + this.permission) * 31 + Double.hashCode(this.weight);
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("NonPublicMembership(userId=").append(this.userId).append(", userRole=").append(this.userRole).append(", permission=").append(this.permission).append(", weight=");
      return builder.append(this.weight).append(')').toString();
   }
}
