/*
 * Immutable snapshot of the signed-in user's profile: contact details, public key, names,
 * visibility flags and numeric status fields. Equality, hashing and the string form all cover the
 * same thirteen fields, so the class behaves as a plain value object.
 */
package app.membership;

import kotlin.jvm.internal.Intrinsics;

public final class CurrentUserProfile {
   public final String email;
   public final String username;
   public final String avatar;
   public final String publicKey;
   public final String firstName;
   public final String lastName;
   public final int category;
   public final long keyUpload;
   public final boolean hideEmail;
   public final boolean hideSearch;
   public final long updateDate;
   public final int superadmin;
   public final boolean emailConfirmed;

   /**
    * email, username and avatar must be non-null, or Intrinsics throws; publicKey, firstName and
    * lastName may be null, and equals, hashCode and toString all accept that.
    */
   public CurrentUserProfile(String email, String username, String avatar, String publicKey, String firstName, String lastName, int category, long keyUpload, boolean hideEmail, boolean hideSearch, long updateDate, int superadmin, boolean emailConfirmed) {
      Intrinsics.checkNotNullParameter(email, "email");
      Intrinsics.checkNotNullParameter(username, "username");
      Intrinsics.checkNotNullParameter(avatar, "avatar");
      this.email = email;
      this.username = username;
      this.avatar = avatar;
      this.publicKey = publicKey;
      this.firstName = firstName;
      this.lastName = lastName;
      this.category = category;
      this.keyUpload = keyUpload;
      this.hideEmail = hideEmail;
      this.hideSearch = hideSearch;
      this.updateDate = updateDate;
      this.superadmin = superadmin;
      this.emailConfirmed = emailConfirmed;
   }

   @Override
   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof CurrentUserProfile)) {
         return false;
      } else {
         CurrentUserProfile other = (CurrentUserProfile)object;
         if (!Intrinsics.areEqual(this.email, other.email)) {
            return false;
         } else if (!Intrinsics.areEqual(this.username, other.username)) {
            return false;
         } else if (!Intrinsics.areEqual(this.avatar, other.avatar)) {
            return false;
         } else if (!Intrinsics.areEqual(this.publicKey, other.publicKey)) {
            return false;
         } else if (!Intrinsics.areEqual(this.firstName, other.firstName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.lastName, other.lastName)) {
            return false;
         } else if (this.category != other.category) {
            return false;
         } else if (this.keyUpload != other.keyUpload) {
            return false;
         } else if (this.hideEmail != other.hideEmail) {
            return false;
         } else if (this.hideSearch != other.hideSearch) {
            return false;
         } else if (this.updateDate != other.updateDate) {
            return false;
         } else if (this.superadmin != other.superadmin) {
            return false;
         } else {
            return this.emailConfirmed == other.emailConfirmed;
         }
      }
   }

   @Override
   public int hashCode() {
      int hash = this.email.hashCode();
      hash = hash * 31 + this.username.hashCode();
      hash = hash * 31 + this.avatar.hashCode();
      String publicKey = this.publicKey;
      int lastNameHash = 0;
      int publicKeyHash;
      if (publicKey == null) {
         publicKeyHash = 0;
      } else {
         publicKeyHash = publicKey.hashCode();
      }

      // From here on, publicKeyHash holds the running total through publicKey, already multiplied
      // by 31, not the key's own hash.
      publicKeyHash = (hash * 31 + publicKeyHash) * 31;
      String name = this.firstName;
      int firstNameHash;
      if (name == null) {
         firstNameHash = 0;
      } else {
         firstNameHash = name.hashCode();
      }

      // In the same way, firstNameHash now carries the running total through firstName times 31,
      // and lastNameHash is reused below as the final total.
      firstNameHash = (publicKeyHash + firstNameHash) * 31;
      name = this.lastName;
      if (name != null) {
         lastNameHash = name.hashCode();
      }

      // Each step computes h * 31 + field, e.g. a running total h and category 2 give h * 31 + 2;
      // int overflow wraps silently.
      lastNameHash = (((((((firstNameHash + lastNameHash) * 31 + this.category) * 31 + Long.hashCode(this.keyUpload)) * 31 + (this.hideEmail ? 1 : 0)) * 31 + (this.hideSearch ? 1 : 0)) * 31 + Long.hashCode(this.updateDate)) * 31 + this.superadmin) * 31 + (this.emailConfirmed ? 1 : 0);
      return lastNameHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("CurrentUserProfile(email=").append(this.email).append(", username=").append(this.username).append(", avatar=").append(this.avatar).append(", publicKey=").append(this.publicKey).append(", firstName=").append(this.firstName).append(", lastName=").append(this.lastName).append(", category=").append(this.category).append(", keyUpload=").append(this.keyUpload).append(", hideEmail=").append(this.hideEmail).append(", hideSearch=").append(this.hideSearch).append(", updateDate=").append(this.updateDate).append(", superadmin=").append(this.superadmin).append(", emailConfirmed=");
      return builder.append(this.emailConfirmed).append(')').toString();
   }
}
