package app.contacts.members;

import app.chain.api.ChainRequest;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless singleton. Each invoke advances the static ChainRequest.sequence, which is shared by all
 * callers.
 */
public final class IdGenerator extends Lambda implements Function0 {
  public static final IdGenerator INSTANCE;

  static {
    INSTANCE = new IdGenerator();
  }

  public IdGenerator() {
    super(0);
  }

  @Override
  public Object invoke() {
    // Advances the shared request id counter and returns the new value
    return ChainRequest.sequence += 1L;
  }
}
