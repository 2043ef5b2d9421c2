/*
 * Koin definition lambda for the uploading-attachment cache. It returns a newly constructed
 * UploadingAttachmentCache every time it is invoked.
 */
package app.di;

import app.cache2.UploadingAttachmentCache;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UploadingAttachmentCacheDefinition extends Lambda implements Function2, UploadingAttachmentRepositoryDefinition {
    public static final UploadingAttachmentCacheDefinition INSTANCE = new UploadingAttachmentCacheDefinition();

    public UploadingAttachmentCacheDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // These checks throw if either argument is null. Otherwise the scope and the parameters
        // are unused, so they cannot change which cache is produced.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new UploadingAttachmentCache();
    }
}
