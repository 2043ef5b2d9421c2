package app.announcement;

import static app.testing.TestKoin.single;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.module.Module;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.talnefen.messenger.database.database.Message;

import app.context.ContextProvider;
import app.mentions.MentionProcessor;
import app.context.IContextHolder;
import app.di.AppSettingsDefinition;
import app.di.ContextProviderDefinition;
import app.di.ThemeResolverDefinition;
import app.settings2.AppSettings;
import app.theme.api.ResourceService;
import app.theme.api.ThemeResolver;
import kotlin.Unit;

/** Job 21: a member action announced in a ticket reads in the app's words, followed by the member. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnnouncementWordsTest {
    @After
    public void tearDown() {
        ContextFunctionsKt.stopKoin();
    }

    @Test
    public void anAddedMemberIsAnnouncedInTheAppsWords() {
        Module module = new Module(false, false);
        single(module, ContextProvider.class, ContextProviderDefinition.INSTANCE, IContextHolder.class);
        single(module, AppSettings.class, AppSettingsDefinition.INSTANCE);
        single(module, ThemeResolver.class, ThemeResolverDefinition.INSTANCE, ResourceService.class);
        ContextFunctionsKt.startKoin(new GlobalContext(), app -> {
            app.modules(module);
            return Unit.INSTANCE;
        });
        KoinJavaComponent.get(ContextProvider.class).setContext(RuntimeEnvironment.getApplication());
        KoinJavaComponent.get(ThemeResolver.class).loadStrings();
        String body = "{\"action\":\"add_user\",\"user_id\":42}";
        Message announcement = new Message(1, body, Message.ANNOUNCEMENT, 10, 10, null, null, true, 5, 1, 2, "s");

        assertEquals("heeft toegevoegd @_42", new MentionProcessor().formatMessage(0, announcement, body));
    }
}
