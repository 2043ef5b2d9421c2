package app.di;

import app.mentions.MentionProcessor;
import b.e.b.k.DefinitionParameters;
import b.e.b.n.Scope;
import w.p.b.Function2;
import w.p.c.Intrinsics;
import w.p.c.Lambda;

public final class MentionProcessorDefinition extends Lambda implements Function2 {
    public static final MentionProcessorDefinition INSTANCE = new MentionProcessorDefinition();

    public MentionProcessorDefinition() {
        super(2);
    }

    /**
     * Returns a new MentionProcessor per invocation. The non-null scope and parameters are
     * required but supply nothing to it.
     */
    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new MentionProcessor();
    }
}
