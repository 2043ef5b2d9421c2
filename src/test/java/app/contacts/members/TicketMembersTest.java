package app.contacts.members;

import static app.testing.TestKoin.single;
import static org.junit.Assert.assertEquals;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.module.Module;
import org.robolectric.RuntimeEnvironment;

import app.cache.impl.Hasher;
import app.cache.impl.KeystoreCipher;
import app.cache.impl.TestKeyStoreProvider;
import app.chain.api.ChainApi;
import app.crypto.CryptoService;
import app.crypto.pgp.PgpKeyPair;
import app.di.CryptoServiceDefinition;
import app.di.TicketActionsDefinition;
import app.session.send.TicketActions;
import app.session.send.TicketTestBase;
import app.settings2.AppSettings;
import kotlin.Unit;
import org.talnefen.messenger.database.database.PublicPGPKey;
import org.talnefen.messenger.database.database.Ticket;

/**
 * Job 28: the owner of a secret ticket adds a member (the ticket members screen): the ticket's key,
 * opened with the own private key, goes to the server sealed with the member's public key, and the
 * member can open it.
 */
public class TicketMembersTest extends TicketTestBase {
    @BeforeClass
    public static void keystore() {
        TestKeyStoreProvider.install();
    }

    @Test
    public void aNewMemberOfASecretTicketGetsItsKey() throws Exception {
        Module module = new Module(false, false);
        single(module, CryptoService.class, CryptoServiceDefinition.INSTANCE);
        single(module, TicketActions.class, TicketActionsDefinition.INSTANCE);
        ContextFunctionsKt.loadKoinModules(module);
        CryptoService crypto = get(CryptoService.class);
        Reply registered = new Reply();
        get(ChainApi.class).registerDevice("keytaker@example.org", "secret-k", "keytaker", registered, registered);
        JSONObject member = registered.await();
        PgpKeyPair memberKeys = crypto.generateKeyPair();
        database.insertOrReplacePublicKeys(new PublicPGPKey(member.getLong("user_id"), memberKeys.publicKey));

        long ownerId = signUp("keyholder").getLong("user_id");
        get(AppSettings.class).setPassword(new KeystoreCipher().encrypt(RuntimeEnvironment.getApplication(), new Hasher().hash("1234")));
        PgpKeyPair ownerKeys = crypto.generateKeyPair();
        get(AppSettings.class).setPgpKey(ownerKeys.privateKey);
        String secret = crypto.generateKey();
        String ownerCopy = crypto.encryptSecret(secret, ownerKeys.publicKey);
        Reply created = new Reply();
        get(ChainApi.class).bulkUpdate(0, "sealed", new long[0], null, Map.of(ownerId, ownerCopy), null, "keyholder-s1", 0, created, created);
        long ticketId = created.await().getLong("ticket_id");
        database.insertOrReplaceTickets(new Ticket(ticketId, ticketId, 0, ownerId, 0, 1, System.currentTimeMillis(), ownerCopy, ownerId));
        get(AppSettings.class).setCurrentTicketId(ticketId);

        BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        new TicketMembersPresenter(Calls.record(TicketMembersHost.class, new Calls()))
                .exchangeKeyWithMember(member.getLong("user_id"), code -> {
                    codes.add(code);
                    return Unit.INSTANCE;
                });

        assertEquals(Integer.valueOf(0), codes.poll(15, TimeUnit.SECONDS));
        JSONObject seen = ticketAsSeenBy(member, ticketId);
        assertEquals(secret, crypto.decryptSecret(seen.getString("key"), memberKeys.privateKey));
    }

    /** The ticket as the server shows it to the member (a plain socket of theirs). */
    private static JSONObject ticketAsSeenBy(JSONObject user, long ticketId) throws Exception {
        return call(user, "api/v2/ticket/get", new JSONObject().put("tickets_id", new JSONArray().put(ticketId)).put("last_update", 0))
                .getJSONArray("tickets").getJSONObject(0);
    }
}
