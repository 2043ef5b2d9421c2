/*
 * Holds one shared PlaceholderState in INSTANCE, built once when the class loads. The state class
 * has no fields or behaviour.
 */
package app.intro.placeholder;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Placeholders {

    public final static class PlaceholderState {

        public PlaceholderState(DefaultConstructorMarker marker) {
        }
    }

    public static final PlaceholderState INSTANCE;

    static {
        INSTANCE = new PlaceholderState(null);
    }
}
