package app.di;

import app.cache2.UploadingAttachmentCache;
import b.e.b.k.DefinitionParameters;
import b.e.b.n.Scope;
import w.p.b.Function2;
import w.p.c.Intrinsics;
import w.p.c.Lambda;

public final class UploadingAttachmentCacheDefinition extends Lambda implements Function2 {
    public static final UploadingAttachmentCacheDefinition INSTANCE = new UploadingAttachmentCacheDefinition();

    public UploadingAttachmentCacheDefinition() {
        super(2);
    }

    /**
     * Returns a new UploadingAttachmentCache per invocation. The scope and parameters are only
     * null-checked, so the cache gets nothing injected through them.
     */
    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new UploadingAttachmentCache();
    }
}
