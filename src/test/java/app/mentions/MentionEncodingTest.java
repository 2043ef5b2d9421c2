/*
 * Checks MentionProcessor on a Robolectric local store put into a fresh Koin context. When
 * sending, createAttachment turns members' "@name" into "@_id" codes and collects their ids. When
 * reading, createSender turns codes back into names. Each test starts its own store and context,
 * and both are stopped and closed afterwards.
 */
package app.mentions;

import static app.testing.TestKoin.single;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.module.Module;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Membership;

import app.announcement.TextMentionIds;
import app.cache2.MembershipCache;
import app.data.repository.MembershipRepository;
import app.message.MessageCache;
import app.message.data.MessageStore;
import kotlin.Unit;
import messenger.database.service.DaoDatabaseService;

/**
 * A message's "@name" mentions of the ticket's members are sent as "@_id" codes, on the
 * local store the mention sheet lists the members from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MentionEncodingTest {
    private DaoDatabaseService db;

    @Before
    public void start() {
        db = new DaoDatabaseService(RuntimeEnvironment.getApplication());
        MessageCache session = new MessageCache();
        // The current user is 1, and the first test expects this member's "@me" to stay as
        // written.
        session.setUserId(1);
        Module module = new Module(false, false);
        single(module, DatabaseService.class, (scope, parameters) -> db);
        single(module, MembershipRepository.class, (scope, parameters) -> new MembershipCache());
        single(module, MessageStore.class, (scope, parameters) -> session);
        // This puts db, the membership cache and the session within reach of code that resolves
        // them through Koin.
        ContextFunctionsKt.startKoin(new GlobalContext(), app -> {
            app.modules(module);
            return Unit.INSTANCE;
        });
    }

    @After
    public void stop() {
        ContextFunctionsKt.stopKoin();
        db.daoSession.getDatabase().close();
    }

    @Test
    public void membersNamesBecomeCodesLongestNameFirstButNotInsideWordsOrForOthers() {
        db.insertOrReplaceContacts(new Contact(1, "me", "me@example.org", "", false),
                new Contact(2, "ann", "ann@example.org", "", false),
                new Contact(3, "anna", "anna@example.org", "", false),
                new Contact(4, "bob", "bob@example.org", "", false));
        // Only contacts 1, 2 and 3 are members of ticket 9, so bob (4) is left as "@bob".
        db.insertOrReplaceMemberships(new Membership(1, 9, 1), new Membership(2, 9, 1), new Membership(3, 9, 1));

        // "@anna" becomes "@_3", not "@_2" plus "a", because the longer name is tried first.
        // "a@ann" stays because its "@" follows a letter.
        TextMentionIds result = new MentionProcessor().createAttachment("hi @anna and @ann, mail a@ann, not @bob or @me", 9);

        assertEquals("hi @_3 and @_2, mail a@ann, not @bob or @me", result.text);
        assertEquals(new HashSet<>(Arrays.asList(2L, 3L)), result.ids);
    }

    /** Reading: the codes of members 3 and 31 in one message show as their own names. */
    @Test
    public void codesWhoseIdsArePrefixesOfOthersShowTheirOwnNames() {
        db.insertOrReplaceContacts(new Contact(3, "ann", "ann@example.org", "", false),
                new Contact(31, "bob", "bob@example.org", "", false));

        // "@_3" must not match the start of "@_31", so the text shows bob, not "ann1".
        assertEquals("hi @ann and @bob", new MentionProcessor().createSender("hi @_3 and @_31", "@_3 @_31").text);
    }
}
