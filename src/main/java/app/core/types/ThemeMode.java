/*
 * Eight theme variants: dark or light, slideable or not, each with or without an action bar.
 */
package app.core.types;

public enum ThemeMode {
    DarkThemeSlideable,
    DarkThemeSlideableNoActionBar,
    LightThemeSlideable,
    LightThemeSlideableNoActionBar,
    DarkThemeNotSlideable,
    DarkThemeNotSlideableNoActionBar,
    LightThemeNotSlideable,
    LightThemeNotSlideableNoActionBar
}
