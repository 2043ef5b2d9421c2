/*
 * Koin definition lambda that produces the attachment file manager. It constructs a new
 * AttachmentFileManager each time Koin invokes it.
 */
package app.di;

import app.filecache.AttachmentFileManager;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AttachmentFileManagerDefinition extends Lambda implements Function2, FileStoreDefinition {
    public static final AttachmentFileManagerDefinition INSTANCE = new AttachmentFileManagerDefinition();

    public AttachmentFileManagerDefinition() {
        super(2);
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        // These checks are the only use of the receiver scope and the parameters. A null in either
        // one throws before any manager is constructed.
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new AttachmentFileManager();
    }
}
