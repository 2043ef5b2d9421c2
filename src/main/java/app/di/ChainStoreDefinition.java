package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that AttachmentBridgeDefinition builds.
 */
public interface ChainStoreDefinition extends Function2 {
    ChainStoreDefinition INSTANCE = AttachmentBridgeDefinition.INSTANCE;
}
