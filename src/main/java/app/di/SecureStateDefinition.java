package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that PasscodeControllerDefinition builds.
 */
public interface SecureStateDefinition extends Function2 {
    SecureStateDefinition INSTANCE = PasscodeControllerDefinition.INSTANCE;
}
