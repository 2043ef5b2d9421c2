/*
 * Handles the server answer to one checkMessage call from verifySyncStrings: when the reply names
 * a message_id, the item is deleted from the message repository, removed from the shared list and
 * passed with that id to the duplicate handler.
 */
package app.delivery;

import app.core.model.JsonFunction;
import app.chat.model2.SyncableItem;
import app.data.repository.MessageRepository;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class SyncCallback implements JsonFunction {
  public final int index;
  public final List list;
  public final Function2 onResult;
  public final SyncableItem message;
  public final MessageCache cache;

  public SyncCallback(List list, int index, MessageCache messageCache, Function2 onResult) {
    this.list = list;
    this.index = index;
    this.cache = messageCache;
    this.onResult = onResult;
    // The item is captured now, so removal by object stays correct after other callbacks shift the
    // list.
    this.message = (SyncableItem) list.get(index);
  }

  @Override
  public void onSuccess(JSONObject data) {
    Intrinsics.checkNotNullParameter(data, "data");
    MessageCache messageCache = this.cache;
    Objects.requireNonNull(messageCache);
    // A missing or null message_id leaves the item in place.
    if (!data.isNull("message_id")) {
      long remoteId = data.optLong("message_id");
      ((MessageRepository) messageCache.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).removeMessage(message.getId());
      this.list.remove(this.message);
      Function2 onResult = this.onResult;
      if (onResult != null) {
        onResult.invoke(this.message, remoteId);
      }
    }
  }
}
