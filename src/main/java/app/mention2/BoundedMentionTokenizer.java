/*
 * Tokenizes mentions with the library's word rules, but rejects ranges that fall outside the text
 * and ends every token at the cursor.
 */
package app.mention2;

import android.text.Spanned;

import kotlin.jvm.internal.Intrinsics;

public final class BoundedMentionTokenizer extends com.linkedin.android.spyglass.tokenization.impl.WordTokenizer {
    @Override // com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
    public boolean isValidMention(Spanned spanned, int start, int end) {
        Intrinsics.checkNotNullParameter(spanned, "text");
        // Bounds are checked first, so the superclass never sees a start below zero or an end past
        // the text.
        return !(start < 0 || end > spanned.length()) && super.isValidMention(spanned, start, end);
    }

    @Override // com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
    public int findTokenEnd(Spanned spanned, int i) {
        Intrinsics.checkNotNullParameter(spanned, "text");
        return i;
    }
}
