/*
 * Immutable value holding a user id, access and refresh tokens, and an access-expiry value, with
 * equality, hashing and string form over all four fields.
 */
package app.membership;

import kotlin.jvm.internal.Intrinsics;

public final class AuthSettings {
   public final long userId;
   public final String accessToken;
   public final String refreshToken;
   public final long expiredAccess;

   /**
    * Both tokens must be non-null, or the Intrinsics check throws; userId and expiredAccess are
    * stored as given.
    */
   public AuthSettings(long userId, String accessToken, String refreshToken, long expiredAccess) {
      Intrinsics.checkNotNullParameter(accessToken, "accessToken");
      Intrinsics.checkNotNullParameter(refreshToken, "refreshToken");
      this.userId = userId;
      this.accessToken = accessToken;
      this.refreshToken = refreshToken;
      this.expiredAccess = expiredAccess;
   }

   /**
    * Two instances are equal only when all four fields match, with tokens compared as strings.
    */
   @Override
   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof AuthSettings)) {
         return false;
      } else {
         AuthSettings other = (AuthSettings)object;
         if (this.userId != other.userId) {
            return false;
         } else if (!Intrinsics.areEqual(this.accessToken, other.accessToken)) {
            return false;
         } else if (!Intrinsics.areEqual(this.refreshToken, other.refreshToken)) {
            return false;
         } else {
            return this.expiredAccess == other.expiredAccess;
         }
      }
   }

   @Override
   public int hashCode() {
      // Folds the four field hashes with multiplier 31 in field order, so instances that equals
      // accepts always hash alike.
      return ((Long.hashCode(this.userId) * 31 + this.accessToken.hashCode()) * 31 + this.refreshToken.hashCode()) * 31 + Long.hashCode(this.expiredAccess);
   }

   @Override
   public String toString() {
      return new StringBuilder("AuthSettings(userId=").append(this.userId).append(", accessToken=").append(this.accessToken).append(", refreshToken=").append(this.refreshToken).append(", expiredAccess=").append(this.expiredAccess).append(')').toString();
   }
}
