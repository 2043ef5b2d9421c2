package app.di;

import app.chat.session.ChatSessionStarter;
import b.e.b.k.DefinitionParameters;
import b.e.b.n.Scope;
import w.p.b.Function2;
import w.p.c.Intrinsics;
import w.p.c.Lambda;

public final class ChatSessionStarterDefinition extends Lambda implements Function2 {
    public final ChatSessionStarter instance;

    public ChatSessionStarterDefinition(ChatSessionStarter instance) {
        super(2);
        this.instance = instance;
    }

    @Override
    public Object invoke(Object receiver, Object parameters) {
        Scope $this$single = (Scope) receiver;
        DefinitionParameters it = (DefinitionParameters) parameters;
        Intrinsics.checkNotNullParameter($this$single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Returns the instance captured at construction, so every resolution yields that same
        // object rather than a new one.
        return this.instance;
    }
}
