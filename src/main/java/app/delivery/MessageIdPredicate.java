/*
 * Kotlin predicate used with removeAll: it returns true for a message whose getId() equals the id
 * given at construction, so removeMessage drops every entry with that id.
 */
package app.delivery;

import org.talnefen.messenger.database.database.Message;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MessageIdPredicate extends Lambda<Boolean> implements Function1<Message, Boolean> {
  public final long messageId;

  public MessageIdPredicate(long messageId) {
    super(1);
    this.messageId = messageId;
  }

  @Override
  public final Boolean invoke(Message message) {
    Intrinsics.checkNotNullParameter(message, "it");
    return message.getId() == this.messageId;
  }
}
