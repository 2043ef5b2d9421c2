/*
 * Serves the members screen of the ticket whose id AppSettings holds as current: it lists the
 * ticket's non-deleted members, reports ownership, and forwards each member's key exchange or join
 * to TicketActions. The ticket row is loaded lazily from DatabaseService, but the constructor
 * reads it at once, so the secret and owner flags are fixed for the presenter's lifetime. For a
 * secret ticket, exchangeKeyWithMember decrypts the ticket key with the user's own PGP key and
 * re-encrypts it for the member, taking the member's public key from the database or else from the
 * server, before sendChainRequest runs. Every TicketActions call gets a factory that builds
 * ChainRequest objects from this presenter's counters.
 */
package app.contacts.members;

import app.crypto.CryptoService;
import org.koin.java.KoinJavaComponent;
import kotlin.LazyKt;
import app.chain.api.ChainApi;
import app.chain.api.ChainRequest;
import app.contacts.chips.GroupMembersPresenter;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.session.send.TicketActions;
import app.settings2.AppSettings;
import app.di.KoinHolder;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.PublicPGPKey;
import org.talnefen.messenger.database.database.Ticket;
import org.json.JSONObject;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Reflection;

public final class TicketMembersPresenter extends GroupMembersPresenter implements TicketMembersView, org.koin.core.KoinComponent {
  /**
   * Read once at construction; a later change of the current ticket in AppSettings does not reach
   * this presenter.
   */
  public final long ticketId;
  /**
   * Kotlin Lazy for the Ticket with ticketId; the lookup runs on the first getValue and its
   * result, null included, is cached.
   */
  public final kotlin.Lazy ticketHolder;
  public final boolean secret;
  public final boolean owner;
  /**
   * Kotlin Lazy computes its value once, so IdGenerator advances the shared ChainRequest.sequence
   * only on first use and that id is reused by every request this presenter builds.
   */
  public final kotlin.Lazy idGeneratorHolder;
  /**
   * Incremented before each ChainRequest is built, so the first request gets 1.
   */
  public int requestSequence;

  public TicketMembersPresenter(TicketMembersHost presenter) {
    super(presenter);
    Intrinsics.checkNotNullParameter(presenter, "presenter");
    ticketId = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getCurrentTicketId();
    final class TicketLookup extends Lambda implements kotlin.jvm.functions.Function0 {
      TicketLookup() {
        super(0);
      }

      @Override
      public Object invoke() {
        return ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findTicketById(ticketId);
      }
    }
    ticketHolder = LazyKt.lazy(new TicketLookup());
    // Forces the lazy lookup; a missing ticket leaves both flags false.
    Ticket ticket = getTicket();
    if (ticket == null) {
      secret = false;
      owner = false;
    } else {
      Ticket ticket1 = getTicket();
      secret = ticket1 == null ? false : ticket1.isSecret();
      Ticket ticket2 = getTicket();
      Long ownerId = ticket2 == null ? null : ticket2.getOwnerId();
      long currentUserId = getTimestamp2();
      // True only when the ticket has an owner id equal to the value from getTimestamp2(); a null
      // owner id gives false.
      owner = ownerId != null && ownerId.longValue() == currentUserId;
    }
    idGeneratorHolder = LazyKt.lazy(IdGenerator.INSTANCE);
  }

  public final Ticket getTicket() {
    Object value = ticketHolder.getValue();
    return (Ticket) value;
  }

  @Override
  public void exchangeKeyWithMember(long contactId, final kotlin.jvm.functions.Function1<? super Integer, kotlin.Unit> callback) {
    Intrinsics.checkNotNullParameter(callback, "callback");
    // Callback codes used here: 3 no ticket, 1 key decrypted to null, 2 decryption threw, 5000
    // server has no published key, otherwise the parsed server error code; sendChainRequest
    // reports 0 on success.
    if (getTicket() == null) {
      Integer integer = 3;
      callback.invoke(integer);
      return;
    } else if (!secret) {
      // Non-secret tickets carry no encrypted key, so null is passed as the secret.
      sendChainRequest(contactId, null, callback);
      return;
    }
    // Secret ticket: the ticket key is decrypted with the own key and re-encrypted with the member's public key
    final ObjectRef keyRef = new ObjectRef();
    try {
      String myKey = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getPgpKey();
      CryptoService cryptoService = (CryptoService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null);
      Ticket ticket = getTicket();
      Intrinsics.checkNotNull(ticket);
      String key = ticket.getKey();
      // A null ticket key or own key makes these checks throw, which the catch turns into code 2.
      Intrinsics.checkNotNullExpressionValue(key, "ticket!!.key");
      Intrinsics.checkNotNullExpressionValue(myKey, "myKey");
      keyRef.element = cryptoService.decryptTextAsymmetric(key, myKey);
      if (keyRef.element == null) {
        Integer integer = 1;
        callback.invoke(integer);
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
      Integer integer = 2;
      callback.invoke(integer);
      return;
    }
    final PublicPGPKey key = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
        .findPublicKeyById(contactId);
    // A stored public key is used directly; without one, the key is fetched from the server for
    // just this contact.
    if (key != null && key.getKey() != null) {
      CryptoService cryptoService = (CryptoService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null);
      String secretKey = (String) keyRef.element;
      String publicKey = key.getKey();
      Intrinsics.checkNotNullExpressionValue(publicKey, "publicKey.key");
      sendChainRequest(contactId, cryptoService.encryptTextAsymmetric(secretKey, publicKey), callback);
    } else {
      ((ChainApi) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null))
          .fetchContactsTop(new long[] { contactId }, 0L, new JsonFunction() {
            @Override
            public void onSuccess(JSONObject data) {
              Intrinsics.checkNotNullParameter(data, "data");
              String publishedKey;
              // JSONObject.isNull is true for a missing key and for JSON null, so both end in code
              // 5000.
              if (data.isNull("publish_key")) {
                publishedKey = null;
              } else {
                publishedKey = data.optString("publish_key");
              }
              if (publishedKey != null) {
                String encrypted = ((CryptoService) getKoin().get(Reflection.getOrCreateKotlinClass(CryptoService.class), null, null))
                    .encryptTextAsymmetric((String) keyRef.element, publishedKey);
                sendChainRequest(contactId, encrypted, callback);
              } else {
                callback.invoke(5000);
              }
            }
          }, new JsonCallback() {
            @Override
            public void onError(JSONObject error) {
              Intrinsics.checkNotNullParameter(error, "error");
              // Server failures pass the error code parsed from the reply straight to the
              // callback.
              int errorCode = KoinHolder.getJsonParser(TicketMembersPresenter.this).getErrorCode(error);
              callback.invoke(errorCode);
            }
          });
    }
  }

  /**
   * Hands the member, the encrypted ticket key (null for non-secret tickets) and a request factory
   * to createAttachment; SuccessCallback reports 0 and ErrorCallback forwards the failure code,
   * both to the same callback.
   */
  public final void sendChainRequest(long contactId, String encryptedSecret, final kotlin.jvm.functions.Function1<? super Integer, kotlin.Unit> callback) {
    // Function reference bound to this presenter; each invoke builds a request through
    // buildChainRequest.
    final class ChainRequestFactory extends FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
      ChainRequestFactory(TicketMembersPresenter presenter) {
        super(0, presenter, TicketMembersPresenter.class, "chain", "chain()Lorg/talnefen/messenger/network/Network/ChainRequest;", 0);
      }

      @Override
      public Object invoke() {
        return buildChainRequest((TicketMembersPresenter) receiver);
      }
    }
    ((TicketActions) getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null))
        .createAttachment(ticketId, contactId, encryptedSecret, new ChainRequestFactory(this),
            new SuccessCallback(callback), new ErrorCallback(callback));
  }

  // Each request gets the next shared id and this presenter's next sequence number
  public static final ChainRequest buildChainRequest(TicketMembersPresenter presenter) {
    // Example: with ChainRequest.sequence at 41, the first call yields id 42 and sequence 1; a
    // later call reuses id 42 from the Lazy and sends sequence 2.
    long sequence = ((Number) presenter.idGeneratorHolder.getValue()).longValue();
    presenter.requestSequence++;
    return new ChainRequest(sequence, presenter.requestSequence);
  }

  @Override
  public void joinTicket(long contactId, kotlin.jvm.functions.Function0<kotlin.Unit> onOk, final kotlin.jvm.functions.Function1<? super Integer, kotlin.Unit> onError) {
    Intrinsics.checkNotNullParameter(onOk, "onOk");
    Intrinsics.checkNotNullParameter(onError, "onError");
    // Joining needs the ticket row; without it onError gets code 3 and nothing is sent.
    if (getTicket() == null) {
      Integer integer = 3;
      onError.invoke(integer);
      return;
    }
    final class ChainRequestFactory extends FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
      ChainRequestFactory(TicketMembersPresenter presenter) {
        super(0, presenter, TicketMembersPresenter.class, "chain", "chain()Lorg/talnefen/messenger/network/Network/ChainRequest;", 0);
      }

      @Override
      public Object invoke() {
        return buildChainRequest((TicketMembersPresenter) receiver);
      }
    }
    ((TicketActions) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TicketActions.class), null, null))
        .uploadAttachment(ticketId, contactId, new ChainRequestFactory(this), onOk, onError);
  }

  @Override
  public boolean isOwner() {
    return owner;
  }

  @Override
  public Contact findContact(long contactId) {
    Contact findContactById = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
        .findContactById(contactId);
    return findContactById;
  }

  @Override
  public List<Contact> getTicketMembers() {
    List<Contact> list = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
        .findNonDeletedTicketMembersByTicketId(ticketId);
    // The list is read from the database on each call; a null result throws here instead of
    // reaching the view.
    Intrinsics.checkNotNullExpressionValue(list, "get<DatabaseService>().findNonDeletedTicketMembersByTicketId(ticketId)");
    return list;
  }
}
