/*
 * Represents a decoded socket reply: an optional method name, a data object, and metadata holding
 * the request id and message type. parse() builds it from a JSON message. It returns null when the
 * meta object is absent, and it substitutes an empty object for missing data.
 */
package app.socket.message;

import java.util.NoSuchElementException;
import java.util.Objects;

import org.json.JSONObject;

import app.socket.status.MessageType;

public final class Response {
   public String method;
   public JSONObject data;
   public ResponseMeta meta;

   // the method always starts unset
   public Response(String method, JSONObject data, ResponseMeta meta, int defaults) {
      // The method and defaults arguments are not stored; parse() assigns method after
      // construction.
      this.method = null;
      this.data = data;
      this.meta = meta;
   }

   public static final Response parse(JSONObject json) {
      JSONObject metaJson = json.optJSONObject("meta");
      if (metaJson == null) {
         return null;
      }
      String requestId = metaJson.optString("request_id");
      if (requestId == null) {
         return null;
      }
      Integer typeId = metaJson.optInt("type");
      if (typeId == null) {
         return null;
      }
      int typeValue = typeId;
      // Linear search over MessageType by numeric id, where the first match builds the result; for
      // example, type 3 picks the constant whose id is 3, and a type that matches no constant
      // falls through to the throw below.
      for (MessageType type : MessageType.values()) {
         if (type.id == typeValue) {
            ResponseMeta meta = new ResponseMeta(requestId, type);
            JSONObject dataJson = json.optJSONObject("data");
            // Missing or non-object data becomes an empty JSONObject, so data is never null after
            // parse.
            JSONObject data = dataJson == null ? new JSONObject() : dataJson;
            Response response = new Response(null, data, meta, 1);
            // method is assigned only when the message carries a method value; otherwise it stays
            // null.
            if (json.optString("method", null) == null) {
               return response;
            }
            String method = json.optString("method");
            if (method == null) {
               return response;
            }
            response.method = method;
            return response;
         }
      }
      // Reached when the type matches no MessageType id, so the caller gets an exception rather
      // than null.
      throw new NoSuchElementException("Array contains no element matching the predicate.");
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Response)) {
         return false;
      } else {
         Response response = (Response)other;
         if (!Objects.equals(this.method, response.method)) {
            return false;
         } else if (!Objects.equals(this.data, response.data)) {
            return false;
         } else {
            return Objects.equals(this.meta, response.meta);
         }
      }
   }

   @Override
   public int hashCode() {
      int methodHash = 0;
      String method = this.method;
      if (method != null) {
         methodHash = method.hashCode();
      }

      return (methodHash * 31 + this.data.hashCode()) * 31 + this.meta.hashCode();
   }

   @Override
   public String toString() {
      return new StringBuilder("Response(method=").append((Object)this.method).append(", data=").append(this.data).append(", meta=").append(this.meta).append(')').toString();
   }
}
