package app.ui.zoom;

/**
 * Zoom check that reports enabled on every call. Its shared INSTANCE is the fallback when no check
 * is supplied.
 */
public final class AlwaysEnabled implements ZoomEnabledCheck {
    public static final AlwaysEnabled INSTANCE = new AlwaysEnabled();

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
