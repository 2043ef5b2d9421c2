package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that AppDefinition builds.
 */
public interface DialogPresenterDefinition extends Function2 {
    DialogPresenterDefinition INSTANCE = AppDefinition.INSTANCE;
}
