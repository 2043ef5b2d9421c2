/*
 * Movement method for text views that hold MentionSpan links: a tap on a mention goes straight to
 * that span, and every other touch falls through to LinkMovementMethod. initialize and most focus
 * changes collapse the selection to the end of the text. onTouchEvent maps the touch point to a
 * character offset. It sets itself as the span's owner only while onClick runs.
 */
package app.mention;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MentionMovementMethod extends LinkMovementMethod {
    public static LinkMovementMethod instance;

    public MentionMovementMethod(DefaultConstructorMarker marker) {}

    @Override
    public void initialize(TextView widget, Spannable text) {
        Intrinsics.checkNotNullParameter(text, "text");
        Selection.setSelection(text, text.length());
    }

    @Override
    public void onTakeFocus(TextView view, Spannable text, int dir) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(text, "text");
        // When dir shares a bit with 130, the cursor moves to the end only if no layout exists
        // yet. For any other direction it always moves to the end.
        if ((dir & 130) != 0) {
            if (view.getLayout() == null) {
                Selection.setSelection(text, text.length());
            }
        } else {
            Selection.setSelection(text, text.length());
        }
    }

    @Override
    public boolean canSelectArbitrarily() {
        return true;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        Intrinsics.checkNotNullParameter(event, "event");
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event);
        }

        // Example: a tap at x 120 on a view with total left padding 16 and scrollX 40 lands at
        // layout x 144.
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // The zero-width range at off returns the MentionSpans whose range touches that offset.
        MentionSpan[] mentionSpans = buffer.getSpans(off, off, MentionSpan.class);
        Intrinsics.checkNotNullExpressionValue(mentionSpans, "mentionSpans");
        if (!(mentionSpans.length == 0)) {
            if (action == MotionEvent.ACTION_UP) {
                MentionSpan link = mentionSpans[0];
                // owner is set only around onClick, so the span can reach this movement method
                // while it handles the click.
                link.owner = this;
                final CharSequence text = widget.getText();
                final Spannable spannable = text instanceof Spannable ? (Spannable) text : null;
                // drop the selection highlight before handing the click to the span
                if (spannable != null) {
                    Selection.setSelection(spannable, spannable.length());
                    widget.invalidate();
                }
                link.onClick(widget);
                link.owner = null;
            }
            // ACTION_DOWN on a mention is consumed as well, so super sees neither half of the tap.
            return true;
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
