package app.navigation.guard;

/**
 * When true, NavigationGuard proceeds even if locked or a dialog shows.
 */
public interface WhiteList {
    /**
     * Разрешен переход в любом случае
     */
    boolean isWhiteListed();
}
