package app.contacts.members;

import app.attachments.events.crypto.CryptoService;
import app.chain.api.ChainApi;
import app.chain.api.ChainRequest;
import app.contacts.chips.GroupMembersPresenter;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;
import app.session.send.TicketActions;
import app.settings2.AppSettings;
import b.b.g.a.t.b.x1;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.PublicPGPKey;
import org.talnefen.messenger.database.database.Ticket;
import org.json.JSONObject;

import w.p.c.i;
import w.p.c.j;
import w.p.c.k;
import w.p.c.v_2;
import w.p.c.w_2;

/**
 * Presenter for the members of the current ticket. The ticket id, the secret flag and the owner
 * flag are fixed when it is constructed.
 */
public final class TicketMembersPresenter extends GroupMembersPresenter implements TicketMembersView, b.e.b.e {
  public final long ticketId;
  public final w.b_2 ticketHolder;
  public final boolean secret;
  public final boolean owner;
  public final w.b_2 idGeneratorHolder;
  public int requestSequence;

  public TicketMembersPresenter(TicketMembersHost presenter) {
    super(presenter);
    j.e(presenter, "presenter");
    // Read once from AppSettings. A later change of the current ticket does not affect this
    // presenter.
    ticketId = ((AppSettings) x1.Q0().b.b(w_2.a(AppSettings.class), null, null)).getCurrentTicketId();
    final class TicketLookup extends k implements w.p.b.a {
      TicketLookup() {
        super(0);
      }

      @Override
      public Object invoke() {
        // Looks the ticket up by the id captured above. The result may be null, and every caller
        // of getTicket checks for that.
        return ((DatabaseService) getKoin().b.b(w_2.a(DatabaseService.class), null, null)).findTicketById(ticketId);
      }
    }
    ticketHolder = s.j.a.c.c.n.f.q1(new TicketLookup());
    Ticket ticket = getTicket();
    // A missing ticket is treated as not secret and not owned.
    if (ticket == null) {
      secret = false;
      owner = false;
    } else {
      Ticket ticket1 = getTicket();
      secret = ticket1 == null ? false : ticket1.isSecret();
      Ticket ticket2 = getTicket();
      Long ownerId = ticket2 == null ? null : ticket2.getOwnerId();
      long currentUserId = getTimestamp2();
      // Owner only when the ticket has an owner id equal to the value of getTimestamp2. A null
      // owner id gives false.
      owner = ownerId != null && ownerId.longValue() == currentUserId;
    }
    idGeneratorHolder = s.j.a.c.c.n.f.q1(IdGenerator.INSTANCE);
  }

  public final Ticket getTicket() {
    Object value = ticketHolder.getValue();
    return (Ticket) value;
  }

  @Override
  public void exchangeKeyWithMember(long contactId, final w.p.b.l<? super Integer, w.i> callback) {
    j.e(callback, "callback");
    if (getTicket() == null) {
      Integer integer = 3;
      callback.invoke(integer);
      return;
    } else if (!secret) {
      // Non-secret tickets send no key, so encryptedSecret is null.
      sendChainRequest(contactId, null, callback);
      return;
    }
    // Secret ticket: the ticket key is decrypted with the own key and re-encrypted with the member's public key
    final v_2 keyRef = new v_2();
    try {
      String myKey = ((AppSettings) x1.Q0().b.b(w_2.a(AppSettings.class), null, null)).getMyKey();
      CryptoService cryptoService = (CryptoService) x1.Q0().b.b(w_2.a(CryptoService.class), null, null);
      Ticket ticket = getTicket();
      j.c(ticket);
      String key = ticket.getKey();
      j.d(key, "ticket!!.key");
      j.d(myKey, "myKey");
      keyRef.d0 = cryptoService.decryptSecret(key, myKey);
      if (keyRef.d0 == null) {
        Integer integer = 1;
        callback.invoke(integer);
        return;
      }
    } catch (Exception e) {
      // Any exception here is reported as code 2 and is not rethrown.
      e.printStackTrace();
      Integer integer = 2;
      callback.invoke(integer);
      return;
    }
    // The locally stored public key is tried first. The server is asked only when there is no key
    // record or its key is null.
    final PublicPGPKey key = ((DatabaseService) x1.Q0().b.b(w_2.a(DatabaseService.class), null, null))
        .findPublicKeyById(contactId);
    if (key != null && key.getKey() != null) {
      CryptoService cryptoService = (CryptoService) x1.Q0().b.b(w_2.a(CryptoService.class), null, null);
      String secretKey = (String) keyRef.d0;
      String publicKey = key.getKey();
      j.d(publicKey, "publicKey.key");
      sendChainRequest(contactId, cryptoService.encryptSecret(secretKey, publicKey), callback);
    } else {
      ((ChainApi) x1.Q0().b.b(w_2.a(ChainApi.class), null, null))
          .refreshChains(new long[] { contactId }, 0L, new JsonFunction() {
            @Override
            public void onResponse(JSONObject data) {
              j.e(data, "data");
              String publishedKey;
              // isNull is also true when publish_key is absent, so a missing field and an explicit
              // null both end in 5000.
              if (data.isNull("publish_key")) {
                publishedKey = null;
              } else {
                publishedKey = data.optString("publish_key");
              }
              if (publishedKey != null) {
                String encrypted = ((CryptoService) getKoin().b.b(w_2.a(CryptoService.class), null, null))
                    .encryptSecret((String) keyRef.d0, publishedKey);
                sendChainRequest(contactId, encrypted, callback);
              } else {
                callback.invoke(5000);
              }
            }
          }, new JsonCallback() {
            @Override
            public void onError(JSONObject error) {
              j.e(error, "error");
              // The server's own error code goes to the callback unchanged.
              int errorCode = x1.U0(TicketMembersPresenter.this).parseErrorCode(error);
              callback.invoke(errorCode);
            }
          });
    }
  }

  /**
   * encryptedSecret is null for non-secret tickets. On success SuccessCallback reports 0, and
   * failures pass through ErrorCallback.
   */
  public final void sendChainRequest(long contactId, String encryptedSecret, final w.p.b.l<? super Integer, w.i> callback) {
    // Each invoke builds a fresh ChainRequest, which advances requestSequence.
    final class ChainRequestFactory extends i implements w.p.b.a {
      ChainRequestFactory(TicketMembersPresenter presenter) {
        super(0, presenter, TicketMembersPresenter.class, "chain", "chain()Lorg/talnefen/messenger/network/Network/ChainRequest;", 0);
      }

      @Override
      public Object invoke() {
        return buildChainRequest((TicketMembersPresenter) receiver);
      }
    }
    ((TicketActions) getKoin().b.b(w_2.a(TicketActions.class), null, null))
        .createAttachment(ticketId, contactId, encryptedSecret, new ChainRequestFactory(this),
            new SuccessCallback(callback), new ErrorCallback(callback));
  }

  // Each request gets the next shared id and this presenter's next sequence number
  public static final ChainRequest buildChainRequest(TicketMembersPresenter presenter) {
    long sequence = ((Number) presenter.idGeneratorHolder.getValue()).longValue();
    // Incremented before use, so the first request from this presenter carries 1 and the third
    // carries 3.
    presenter.requestSequence++;
    return new ChainRequest(sequence, presenter.requestSequence);
  }

  @Override
  public void joinTicket(long contactId, w.p.b.a<w.i> onOk, final w.p.b.l<? super Integer, w.i> onError) {
    j.e(onOk, "onOk");
    j.e(onError, "onError");
    if (getTicket() == null) {
      Integer integer = 3;
      onError.invoke(integer);
      return;
    }
    final class ChainRequestFactory extends i implements w.p.b.a {
      ChainRequestFactory(TicketMembersPresenter presenter) {
        super(0, presenter, TicketMembersPresenter.class, "chain", "chain()Lorg/talnefen/messenger/network/Network/ChainRequest;", 0);
      }

      @Override
      public Object invoke() {
        return buildChainRequest((TicketMembersPresenter) receiver);
      }
    }
    ((TicketActions) x1.Q0().b.b(w_2.a(TicketActions.class), null, null))
        .uploadAttachment(ticketId, contactId, new ChainRequestFactory(this), onOk, onError);
  }

  @Override
  public boolean isOwner() {
    return owner;
  }

  @Override
  public Contact findContact(long contactId) {
    Contact findContactById = ((DatabaseService) getKoin().b.b(w_2.a(DatabaseService.class), null, null))
        .findContactById(contactId);
    return findContactById;
  }

  @Override
  public List<Contact> getTicketMembers() {
    List<Contact> list = ((DatabaseService) getKoin().b.b(w_2.a(DatabaseService.class), null, null))
        .findNonDeletedTicketMembersByTicketId(ticketId);
    j.d(list, "get<DatabaseService>().findNonDeletedTicketMembersByTicketId(ticketId)");
    return list;
  }
}
