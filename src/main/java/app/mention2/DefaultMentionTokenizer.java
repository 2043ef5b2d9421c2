/*
 * A tokenizer that never recognizes a mention: it rejects every span, and both token bounds
 * collapse onto the cursor offset, so no query text is ever produced.
 */
package app.mention2;

import android.text.Spanned;

import kotlin.jvm.internal.Intrinsics;

public final class DefaultMentionTokenizer extends com.linkedin.android.spyglass.tokenization.impl.WordTokenizer {
    @Override // com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
    public boolean isValidMention(Spanned spanned, int start, int end) {
        Intrinsics.checkNotNullParameter(spanned, "text");
        // Because this returns false for every range, no keyword is ever treated as a mention.
        return false;
    }

    @Override // com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
    public int findTokenEnd(Spanned spanned, int i) {
        Intrinsics.checkNotNullParameter(spanned, "text");
        return i;
    }

    @Override // com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
    public int findTokenStart(Spanned spanned, int i) {
        Intrinsics.checkNotNullParameter(spanned, "text");
        return i;
    }
}
