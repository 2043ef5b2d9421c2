package app.links2;

import android.text.Spannable;
import android.text.style.URLSpan;

import b.b.g.a.t.b.KoinHolder;
import b.e.b.Koin;
import b.e.b.KoinComponent;

import app.analytics.Tracker;

import w.p.b.Function1;
import w.p.c.Intrinsics;
import w.p.c.Reflection;

public final class SpanLinkRemover implements KoinComponent {
    public static final SpanLinkRemover INSTANCE = new SpanLinkRemover();

    @Override
    public Koin getKoin() {
        return KoinHolder.koin();
    }

    /**
     * Removes every URL span the filter returns true for. The spans are gathered into an array
     * first, so removing inside the loop does not disturb the iteration.
     */
    public final void removeLinks(Spannable spannable, Function1<? super URLSpan, Boolean> function1) {
        try {
            URLSpan[] spans = (URLSpan[]) spannable.getSpans(0, spannable.length(), URLSpan.class);
            Intrinsics.checkNotNullExpressionValue(spans, "spans");
            for (URLSpan span : spans) {
                Intrinsics.checkNotNullExpressionValue(span, "span");
                if (function1.invoke(span).booleanValue()) {
                    spannable.removeSpan(span);
                }
            }
        } catch (Exception exception) {
            Tracker tracker = (Tracker) KoinHolder.koin().b.b(Reflection.getOrCreateKotlinClass(Tracker.class), null, null);
            KoinHolder.logExceptionWithBundle(tracker, "hackytv", exception, null, 4, null);
            exception.printStackTrace();
        }
    }
}
