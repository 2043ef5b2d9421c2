package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that DialogTrackerDefinition builds.
 */
public interface SettingsCacheDefinition extends Function2 {
    SettingsCacheDefinition INSTANCE = DialogTrackerDefinition.INSTANCE;
}
