/*
 * Takes a successful task result, casts it to a String token and hands it to
 * TokenSender.registerToken, printing any exception.
 */
package app.push.token;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.tasks.OnSuccessListener;

public final class TokenForwarder implements OnSuccessListener {
    public final TokenSender sender;

    public TokenForwarder(TokenSender tokenSender) {
        this.sender = tokenSender;
    }

    @Override
    public final void onSuccess(Object result) {
        TokenSender tokenSender = this.sender;
        // A result that is not a String throws here, before the try block, so this exception is
        // not caught.
        String token = (String) result;
        Intrinsics.checkNotNullParameter(tokenSender, "this$0");
        try {
            tokenSender.registerToken(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
