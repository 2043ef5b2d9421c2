package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that AttachmentFileManagerDefinition builds.
 */
public interface FileStoreDefinition extends Function2 {
    FileStoreDefinition INSTANCE = AttachmentFileManagerDefinition.INSTANCE;
}
