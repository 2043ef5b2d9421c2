package app.di;

import kotlin.jvm.functions.Function2;

/**
 * The name App's Koin modules give the definition that UploadingAttachmentCacheDefinition builds.
 */
public interface UploadingAttachmentRepositoryDefinition extends Function2 {
    UploadingAttachmentRepositoryDefinition INSTANCE = UploadingAttachmentCacheDefinition.INSTANCE;
}
