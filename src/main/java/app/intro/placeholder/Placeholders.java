package app.intro.placeholder;

import w.p.c.f;

/**
 * Holds one shared PlaceholderState created at class load; its argument is ignored.
 */
public final class Placeholders {

    public final static class PlaceholderState {

        public PlaceholderState(f marker) {
        }
    }

    public static final PlaceholderState INSTANCE;

    static {
        INSTANCE = new PlaceholderState(null);
    }
}
