package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that PreferencesStorageDefinition builds.
 */
public interface AppSettingsDefinition extends Function2 {
    AppSettingsDefinition INSTANCE = PreferencesStorageDefinition.INSTANCE;
}
