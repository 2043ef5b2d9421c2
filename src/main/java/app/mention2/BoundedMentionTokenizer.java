package app.mention2;

import android.text.Spanned;

import kotlin.jvm.internal.Intrinsics;

public final class BoundedMentionTokenizer extends s.l.a.a.c.b.a {
    @Override // s.l.a.a.c.b.a
    public boolean b(Spanned spanned, int start, int end) {
        Intrinsics.e(spanned, "text");
        // A start below zero or an end past the text length returns false without calling the
        // superclass check.
        return !(start < 0 || end > spanned.length()) && super.b(spanned, start, end);
    }

    @Override // s.l.a.a.c.b.a
    public int d(Spanned spanned, int i) {
        Intrinsics.e(spanned, "text");
        return i;
    }
}
