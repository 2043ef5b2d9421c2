package app.mention2;

import android.text.Spanned;

import kotlin.jvm.internal.Intrinsics;

/**
 * b always returns false, and d and e return the given index unchanged, whatever the text holds.
 */
public final class DefaultMentionTokenizer extends s.l.a.a.c.b.a {
    @Override // s.l.a.a.c.b.a
    public boolean b(Spanned spanned, int start, int end) {
        Intrinsics.e(spanned, "text");
        return false;
    }

    @Override // s.l.a.a.c.b.a
    public int d(Spanned spanned, int i) {
        Intrinsics.e(spanned, "text");
        return i;
    }

    @Override // s.l.a.a.c.b.a
    public int e(Spanned spanned, int i) {
        Intrinsics.e(spanned, "text");
        return i;
    }
}
