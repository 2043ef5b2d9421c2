package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that CipherServiceDefinition builds.
 */
public interface CryptoServiceDefinition extends Function2 {
    CryptoServiceDefinition INSTANCE = CipherServiceDefinition.INSTANCE;
}
