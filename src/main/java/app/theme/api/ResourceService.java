package app.theme.api;

/**
 * ThemeResolver as the screens ask for colours: an attribute resolved to its value.
 * app.theme.ThemeHelper implements both, and Koin hands out the same instance for each.
 */
public interface ResourceService extends ThemeResolver {
    int resolveAttribute(int attrResId);

    int getColor(int attrResId);
}
