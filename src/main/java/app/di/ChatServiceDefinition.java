package app.di;

import app.api.ChatService;
import b.e.b.k.DefinitionParameters;
import b.e.b.n.Scope;
import w.p.b.Function2;
import w.p.c.Intrinsics;
import w.p.c.Lambda;

public final class ChatServiceDefinition extends Lambda implements Function2 {
    public static final ChatServiceDefinition INSTANCE = new ChatServiceDefinition();

    public ChatServiceDefinition() {
        super(2);
    }

    /**
     * Each invocation creates a new ChatService. Both arguments must be non-null but are never
     * read.
     */
    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new ChatService();
    }
}
