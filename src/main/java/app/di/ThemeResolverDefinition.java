package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that ThemeManagerDefinition builds.
 */
public interface ThemeResolverDefinition extends Function2 {
    ThemeResolverDefinition INSTANCE = ThemeManagerDefinition.INSTANCE;
}
