/*
 * Drives the message options overlay as the chat screen's layout builds it. Each test starts Koin
 * with the app's context provider, settings and theme resolver, inflates the chat layout under the
 * chat theme, detaches the overlay and gives it a listener that logs every callback by name. The
 * tests then add or remove options and lay the overlay out at a fixed 1080 by 1920. They check
 * which option views show, their texts, and the logged order of callbacks after taps and touches.
 * tearDown stops Koin so the next test starts it afresh.
 */
package org.talnefen.messenger.view.optionsoverlaylayout;

import static app.testing.TestKoin.single;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.module.Module;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.talnefen.messenger.R;

import app.context.ContextProvider;
import app.context.IContextHolder;
import app.di.AppSettingsDefinition;
import app.di.ContextProviderDefinition;
import app.di.ThemeResolverDefinition;
import app.settings2.AppSettings;
import app.theme.api.ResourceService;
import app.theme.api.ThemeResolver;
import app.widget.options.MessageOption;
import app.widget.options.OptionListener;
import kotlin.Unit;

/**
 * The options a long-pressed message offers: only the options the chat asked for show, in
 * the app's words, and a tap runs that one action and closes the overlay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageOptionsOverlayLayoutTest {

    /**
     * Callback names in the order they fire; the assertions compare the whole list, so an extra or
     * missing dismiss fails them.
     */
    private final List<String> actions = new ArrayList<>();
    private MessageOptionsOverlayLayout overlay;

    @Before
    public void setUp() {
        // App's definitions of what the overlay's texts come from.
        Module module = new Module(false, false);
        single(module, ContextProvider.class, ContextProviderDefinition.INSTANCE, IContextHolder.class);
        single(module, AppSettings.class, AppSettingsDefinition.INSTANCE);
        single(module, ThemeResolver.class, ThemeResolverDefinition.INSTANCE, ResourceService.class);
        // Koin runs on a fresh GlobalContext holding only this module, and tearDown stops it, so
        // every test gets its own instances.
        ContextFunctionsKt.startKoin(new GlobalContext(), app -> {
            app.modules(module);
            return Unit.INSTANCE;
        });
        // Before inflation the provider is given the application context and the resolver loads
        // its strings, so the overlay's texts can come from them. The assertions read the same
        // resolver, so expected and shown texts share one source.
        KoinJavaComponent.get(ContextProvider.class).setContext(RuntimeEnvironment.getApplication());
        KoinJavaComponent.get(ThemeResolver.class).loadStrings();

        // Theme attributes in the chat layout resolve against ChatTheme; the throwaway FrameLayout
        // only supplies layout params, since attachToRoot is false.
        View screen = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ChatTheme))
                .inflate(R.layout.activity_chat, new FrameLayout(RuntimeEnvironment.getApplication()), false);
        // The overlay is taken out of the inflated screen so layOut can measure it alone at full
        // screen size.
        overlay = screen.findViewById(R.id.optionsLayout);
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay.setVisibility(View.VISIBLE);
        // Each callback only appends its name, so the list shows which actions a tap ran and in
        // what order.
        overlay.setOptionListener(new OptionListener() {
            public void onCopy() { actions.add("copy"); }
            public void onDelete() { actions.add("delete"); }
            public void onDismiss() { actions.add("dismiss"); }
            public void onRepeat() { actions.add("repeat"); }
            public void onRepeatAll() { actions.add("repeat all"); }
        });
    }

    @After
    public void tearDown() {
        ContextFunctionsKt.stopKoin();
    }

    @Test
    public void aFailedMessageOffersResendAndDeleteAndATapResendsItThenCloses() {
        overlay.addOption(MessageOption.COPY);
        overlay.addOption(MessageOption.REPEAT);
        overlay.addOption(MessageOption.REPEAT_ALL);
        overlay.addOption(MessageOption.DELETE);
        // The chat takes copy away again (the message has no text to copy).
        overlay.removeOption(MessageOption.COPY);
        layOut();

        // Copy was added and then removed, so its view is GONE while the three options still
        // listed stay VISIBLE.
        assertEquals(View.GONE, option(R.id.copy).getVisibility());
        assertEquals(View.VISIBLE, option(R.id.repeat).getVisibility());
        assertEquals(View.VISIBLE, option(R.id.repeat_all).getVisibility());
        assertEquals(View.VISIBLE, option(R.id.delete).getVisibility());
        ThemeResolver words = KoinJavaComponent.get(ThemeResolver.class);
        assertEquals(words.getString("repeat"), option(R.id.repeat).getText().toString());
        // The repeat-all label is built from two strings with a space between and the second
        // lowercased: "Repeat" and "All" would give "Repeat all".
        assertEquals(words.getString("repeat") + " " + words.getString("all").toLowerCase(), option(R.id.repeat_all).getText().toString());

        // A tap runs its one action and then onDismiss, so one click logs two entries.
        option(R.id.repeat).performClick();
        assertEquals(Arrays.asList("repeat", "dismiss"), actions);

        option(R.id.repeat_all).performClick();
        option(R.id.delete).performClick();
        // The log keeps growing across taps: three clicks give six entries, each action followed
        // by its dismiss.
        assertEquals(Arrays.asList("repeat", "dismiss", "repeat all", "dismiss", "delete", "dismiss"), actions);
    }

    @Test
    public void aTapBesideTheMessageAndItsOptionsClosesTheOverlayOnce() {
        overlay.addOption(MessageOption.COPY);
        layOut();

        // A whole gesture of down, move and up at (540, 1700), low on the 1080 by 1920 overlay
        // where only copy was added. One dismiss for all three events shows the overlay closes
        // once per gesture, not once per event.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 540, 1700, 0));
        }
        assertEquals(Arrays.asList("dismiss"), actions);
    }

    private void layOut() {
        // Measures and lays the overlay out at exactly 1080 by 1920, then idles Robolectric's main
        // looper so work the overlay posted runs before the assertions read visibility or text.
        overlay.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }

    private TextView option(int id) {
        return overlay.findViewById(id);
    }
}
