package app.image.render.registry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import app.core.model.Attachment2;

/**
 * A view in a list or pager shows the image last bound to it: when a recycled view is
 * rebound, the earlier image no longer counts as shown there.
 */
public class DefaultRenderingRegistratorTest {
    /** An image as the loaders key it: the attachment shown and its file name. */
    private static Attachment2 image(long viewedId, String name) {
        return (Attachment2) Proxy.newProxyInstance(Attachment2.class.getClassLoader(), new Class<?>[] {Attachment2.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getViewedId": return viewedId;
                        case "getName": return name;
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    @After
    public void clear() {
        DefaultRenderingRegistrator.keys.clear();
    }

    @Test
    public void aReboundViewShowsOnlyItsLatestImageAndClearingForgetsIt() {
        DefaultRenderingRegistrator registry = DefaultRenderingRegistrator.INSTANCE;
        Attachment2 first = image(7, "a.png");
        Attachment2 second = image(8, "b.png");

        registry.register(first, 100);
        registry.register(first, 200);
        assertTrue(registry.isRegistered(first, 100));

        registry.register(second, 100);
        assertFalse(registry.isRegistered(first, 100));
        assertTrue(registry.isRegistered(second, 100));
        assertTrue(registry.isRegistered(first, 200));

        registry.unregisterAll(Arrays.asList(100, 200));
        assertFalse(registry.isRegistered(second, 100));
        assertFalse(registry.isRegistered(first, 200));
    }
}
