/*
 * Strips URLSpans from a Spannable using a caller-supplied predicate, reporting any exception as a
 * non-fatal event through a Tracker resolved from Koin rather than throwing.
 */
package app.links2;

import android.text.Spannable;
import org.koin.java.KoinJavaComponent;
import android.text.style.URLSpan;

import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import app.analytics.Tracker;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class SpanLinkRemover implements KoinComponent {
    public static final SpanLinkRemover INSTANCE = new SpanLinkRemover();

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    public final void removeLinks(Spannable spannable, Function1<? super URLSpan, Boolean> function1) {
        try {
            // getSpans returns an array, so removing spans inside the loop does not disturb the
            // iteration.
            URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            Intrinsics.checkNotNullExpressionValue(spans, "spans");
            for (URLSpan span : spans) {
                Intrinsics.checkNotNullExpressionValue(span, "span");
                if (function1.invoke(span).booleanValue()) {
                    spannable.removeSpan(span);
                }
            }
        } catch (Exception exception) {
            Tracker tracker = (Tracker) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null);
            KoinHolder.trackNonFatal(tracker, "hackytv", exception, null, 4, null);
            exception.printStackTrace();
        }
    }
}
