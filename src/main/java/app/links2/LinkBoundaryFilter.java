/*
 * Link predicate bound to one text that decides, from the characters around a URLSpan, whether the
 * span should be removed; true means remove.
 */
package app.links2;

import android.text.Spannable;
import android.text.style.URLSpan;

import app.di.KoinHolder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class LinkBoundaryFilter extends Lambda implements Function1 {
    public final Spannable text;

    public LinkBoundaryFilter(Spannable spannable) {
        super(1);
        this.text = spannable;
    }

    @Override
    public Object invoke(Object span) {
        URLSpan urlSpan = (URLSpan) span;
        Intrinsics.checkNotNullParameter(urlSpan, "span");
        int spanStart = this.text.getSpanStart(urlSpan);
        boolean remove = false;
        // The span is removed when its start is preceded by a non-word character. When it starts
        // at 0 or after a word character, it is removed only if another character follows its end
        // that is neither a word character nor in "/\#$%^&`". Example: a span at 0 followed by '/'
        // is kept.
        if (spanStart == -1 || spanStart == 0 || KoinHolder.isWordChar(this.text.charAt(spanStart - 1))) {
            int spanEnd = this.text.getSpanEnd(urlSpan);
            if (spanEnd != -1 && spanEnd != this.text.length() && !KoinHolder.isWordChar(this.text.charAt(spanEnd))
                    && !StringsKt.contains((CharSequence) "/\\#$%^&`", this.text.charAt(spanEnd), false)) {
                remove = true;
            }
        } else {
            remove = true;
        }
        return remove;
    }
}
