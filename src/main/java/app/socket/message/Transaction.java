/*
 * Carries a request's id, its RequestStatus and a platform tag; Request compares and hashes
 * through it, and the timer tasks read and change the status. The id and platform are fixed after
 * construction, while status changes through setStatus.
 */
package app.socket.message;

import java.util.Objects;
import java.util.UUID;

import app.socket.status.RequestStatus;

public final class Transaction {
   public final String id;
   public RequestStatus status;
   public final String platform;

   // bit 1 generates a random id, bit 4 sets the Android platform
   public Transaction(String id, RequestStatus status, String platform, int defaults) {
      // With bit 1 set, the id argument is discarded, so a caller passing defaults 5 gets a random
      // UUID and the Android tag.
      if ((defaults & 1) != 0) {
         id = UUID.randomUUID().toString();
      }

      String platformName;
      if ((defaults & 4) != 0) {
         platformName = "Android";
      } else {
         // Without bit 4, platform stays null.
         platformName = null;
      }

      this.id = id;
      this.status = status;
      this.platform = platformName;
   }

   /**
    * ExpiredRequestsTask moves closed requests to TRANSACTION_CLOSED through this.
    */
   public final void setStatus(RequestStatus status) {
      this.status = status;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Transaction)) {
         return false;
      } else {
         Transaction transaction = (Transaction)other;
         if (!Objects.equals(this.id, transaction.id)) {
            return false;
         } else if (this.status != transaction.status) {
            return false;
         } else {
            return Objects.equals(this.platform, transaction.platform);
         }
      }
   }

   @Override
   public int hashCode() {
      // id, status and platform must all be non-null here, so a transaction built without bit 4
      // cannot be hashed, and neither can a Request that holds it.
      return (this.id.hashCode() * 31 + this.status.hashCode()) * 31 + this.platform.hashCode();
   }

   @Override
   public String toString() {
      return new StringBuilder("Transaction(id=").append(this.id).append(", status=").append(this.status).append(", platform=").append(this.platform).append(')').toString();
   }
}
