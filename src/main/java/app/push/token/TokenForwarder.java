package app.push.token;

import kotlin.jvm.internal.Intrinsics;

import s.j.a.c.i.e;

public final class TokenForwarder implements e {
    public final TokenSender sender;

    public TokenForwarder(TokenSender tokenSender) {
        this.sender = tokenSender;
    }

    @Override
    public final void a(Object result) {
        TokenSender tokenSender = this.sender;
        String token = (String) result;
        Intrinsics.checkNotNullParameter(tokenSender, "this$0");
        // Failures from registerToken are printed here and do not reach whoever delivered the
        // result.
        try {
            tokenSender.registerToken(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
