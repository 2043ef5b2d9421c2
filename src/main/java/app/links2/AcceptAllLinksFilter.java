/*
 * Link predicate that returns true for every URLSpan; passed to SpanLinkRemover.removeLinks, it
 * removes all link spans.
 */
package app.links2;

import android.text.style.URLSpan;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AcceptAllLinksFilter extends Lambda implements Function1 {
    public static final AcceptAllLinksFilter INSTANCE = new AcceptAllLinksFilter();

    public AcceptAllLinksFilter() {
        super(1);
    }

    @Override
    public Object invoke(Object urlSpan) {
        // Any argument that is not a URLSpan fails the cast with ClassCastException.
        Intrinsics.checkNotNullParameter((URLSpan) urlSpan, "it");
        return true;
    }
}
