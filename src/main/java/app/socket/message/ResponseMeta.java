/*
 * Pairs a reply's request id with its MessageType; equality compares the id by value and the type
 * by identity.
 */
package app.socket.message;

import java.util.Objects;

import app.socket.status.MessageType;

public final class ResponseMeta {
   public final String id;
   public MessageType type;

   public ResponseMeta(String id, MessageType type) {
      this.id = id;
      this.type = type;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ResponseMeta)) {
         return false;
      } else {
         ResponseMeta meta = (ResponseMeta)other;
         if (!Objects.equals(this.id, meta.id)) {
            return false;
         } else {
            // Enum constants are singletons, so == is the value comparison here.
            return this.type == meta.type;
         }
      }
   }

   @Override
   public int hashCode() {
      // id and type must both be non-null for hashing.
      return this.id.hashCode() * 31 + this.type.hashCode();
   }

   @Override
   public String toString() {
      return new StringBuilder("ResponseMeta(id=").append(this.id).append(", type=").append(this.type).append(')').toString();
   }
}
