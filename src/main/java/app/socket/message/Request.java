/*
 * Holds one outgoing socket request: its method name, JSON payload, transaction metadata, and
 * response and error callbacks, plus the flags and times that the timer tasks read. Equality and
 * hashing cover only the first five fields, so the pending flags and times can change without
 * altering equals or hashCode.
 */
package app.socket.message;

import java.util.Objects;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Request {
   public String method;
   public JSONObject data;
   public Transaction meta;
   public Function1<? super JSONObject, Unit> response;
   public Function1<? super JSONObject, Unit> error;
   /**
    * Selects the request for ResponseTimeoutTask; both timer tasks clear it when they stop
    * handling the request.
    */
   public boolean responsePending;
   /**
    * Selects the request for RetryTask; both timer tasks clear it when they stop handling it.
    */
   public boolean retryPending;
   /**
    * Epoch milliseconds compared with System.currentTimeMillis(): timeoutAt by
    * ResponseTimeoutTask, retryAt by RetryTask and expiresAt by ExpiredRequestsTask, where an
    * expiresAt of 0 counts as already expired.
    */
   public long timeoutAt;
   public long retryAt;
   public long expiresAt;

   public Request(String method, JSONObject data, Transaction meta, Function1<? super JSONObject, Unit> response, Function1<? super JSONObject, Unit> error) {
      this.method = method;
      this.data = data;
      this.meta = meta;
      this.response = response;
      this.error = error;
      StringBuilder description = new StringBuilder("\n ");
      String methodName = this.method;
      if (methodName == null) {
         methodName = "";
      }

      // This reads meta.id and meta.status, so a null meta fails during construction.
      description.append(methodName).append(' ').append(this.meta.id).append(' ').append(this.meta.status).toString();
   }

   public final void setData(JSONObject data) {
      this.data = data;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Request)) {
         return false;
      } else {
         Request request = (Request)other;
         if (!Objects.equals(this.method, request.method)) {
            return false;
         } else if (!Objects.equals(this.data, request.data)) {
            return false;
         } else if (!Objects.equals(this.meta, request.meta)) {
            return false;
         } else if (!Objects.equals(this.response, request.response)) {
            return false;
         } else {
            return Objects.equals(this.error, request.error);
         }
      }
   }

   @Override
   public int hashCode() {
      int errorHash = 0;
      String method = this.method;
      int methodHash;
      if (method == null) {
         methodHash = 0;
      } else {
         methodHash = method.hashCode();
      }

      // data, meta and response must be non-null here; method and error may be null and then hash
      // as 0.
      int dataHash = this.data.hashCode();
      int metaHash = this.meta.hashCode();
      int responseHash = this.response.hashCode();
      Function1<? super JSONObject, Unit> error = this.error;
      if (error != null) {
         errorHash = error.hashCode();
      }

      return (((methodHash * 31 + dataHash) * 31 + metaHash) * 31 + responseHash) * 31 + errorHash;
   }

   @Override
   public String toString() {
      return new StringBuilder("Request(method=").append((Object)this.method).append(", data=").append(this.data).append(", meta=").append(this.meta).append(", response=").append(this.response).append(", error=").append(this.error).append(')').toString();
   }
}
