package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that ToastMakerDefinition builds.
 */
public interface ToastFactoryDefinition extends Function2 {
    ToastFactoryDefinition INSTANCE = ToastMakerDefinition.INSTANCE;
}
