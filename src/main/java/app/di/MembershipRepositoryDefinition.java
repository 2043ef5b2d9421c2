package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that MembershipCacheDefinition builds.
 */
public interface MembershipRepositoryDefinition extends Function2 {
    MembershipRepositoryDefinition INSTANCE = MembershipCacheDefinition.INSTANCE;
}
