package org.talnefen.messenger.activity.contacts;

import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.navigation.NavigationView;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.start.StartTestBase;

import app.chain.api.ChainApi;
import app.crypto.CryptoService;
import app.core.model.JsonCallback;
import app.core.model.JsonFunction;

/**
 * Job 25 from the start: the drawer's new-ticket entry opens the contacts screen's new-ticket form; a
 * contact picked and a first message typed and sent make the ticket on the server, kept here with
 * its member and message.
 */
public class NewTicketTest extends StartTestBase {
    @Test
    public void aNewTicketGoesToAContactWithItsFirstMessage() throws Exception {
        signIn("rob@example.org", "secret-rob");
        long rob = settings().getUserId();
        signIn("nina@example.org", "secret-nina");
        // An account with its key (job 15): the form opens with its secret switch on, shown by its theme icon.
        settings().setPgpKey(KoinJavaComponent.get(CryptoService.class).generateKeyPair().privateKey);
        BlockingQueue<Object> added = new LinkedBlockingQueue<>();
        KoinJavaComponent.get(ChainApi.class).muteChain(rob, (JsonFunction) added::add, (JsonCallback) added::add);
        assertNotNull(added.poll(15, TimeUnit.SECONDS));
        NavigationView main = mainScreen();

        main.findViewById(R.id.menu_category_item_outcoming).performClick();
        ContactsView newTicket = (ContactsView) followStarted();
        // The voice button shows its icon (the theme gave none: a blank button).
        assertNotNull(((android.widget.ImageView) newTicket.findViewById(R.id.sendCommentButton)).getDrawable());
        newTicket.findViewById(R.id.sendButton).performClick(); // secret off: rob has no key
        RecyclerView list = newTicket.findViewById(R.id.contacts_rv);
        waitUntil("rob offered", () -> row(list, "rob") != null);
        row(list, "rob").performClick();
        typeInto(newTicket, R.id.message_text, "first words");
        newTicket.findViewById(R.id.sendCommentButton).performClick();

        DatabaseService db = KoinJavaComponent.get(DatabaseService.class);
        waitUntil("the server's ticket, with rob and the first words, kept here", () -> db.getAllTickets().stream().anyMatch(t -> t.getId() > 0
                && db.findMessagesByTicketId(t.getId()).stream().anyMatch(m -> "first words".equals(m.getMessage()))
                && db.findAllMembershipsByTicketId(t.getId()).stream().anyMatch(m -> m.getUserId() == rob)));
        backFrom(newTicket);
    }
}
