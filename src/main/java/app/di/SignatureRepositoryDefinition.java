package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that FrescoSignatureCacheDefinition builds.
 */
public interface SignatureRepositoryDefinition extends Function2 {
    SignatureRepositoryDefinition INSTANCE = FrescoSignatureCacheDefinition.INSTANCE;
}
