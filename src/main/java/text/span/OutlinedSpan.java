/*
 * Draws a text range with an outline. draw first strokes the glyphs in strokeColor at strokeWidth,
 * then fills them again on top in the paint's own color. getSize keeps the paint's line metrics
 * and returns the width of the plain text.
 */
package text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class OutlinedSpan extends ReplacementSpan {
	public final int strokeColor;
	public final float strokeWidth;

	public OutlinedSpan(@ColorInt int strokeColor, @Dimension float strokeWidth) {
		this.strokeColor = strokeColor;
		this.strokeWidth = strokeWidth;
	}

	@Override
	public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Intrinsics.checkNotNullParameter(canvas, "canvas");
		Intrinsics.checkNotNullParameter(charSequence, "text");
		Intrinsics.checkNotNullParameter(paint, "paint");
		// The original color is saved so the fill pass uses the text's own color. The paint is
		// left in FILL style afterwards.
		int color = paint.getColor();
		paint.setColor(this.strokeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(this.strokeWidth);
		float baseline = y;
		canvas.drawText(charSequence, start, end, x, baseline, paint);
		// draw the text fill in its own color over the outline
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(charSequence, start, end, x, baseline, paint);
	}

	@Override
	public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
		Intrinsics.checkNotNullParameter(paint, "paint");
		Intrinsics.checkNotNullParameter(charSequence, "text");
		// Copies the paint's metrics so the span leaves the line height unchanged. This is skipped
		// when the caller passes no metrics holder.
		if (!(fontMetricsInt == null || paint.getFontMetricsInt() == null)) {
			fontMetricsInt.bottom = paint.getFontMetricsInt().bottom;
			fontMetricsInt.top = paint.getFontMetricsInt().top;
			fontMetricsInt.ascent = paint.getFontMetricsInt().ascent;
			fontMetricsInt.descent = paint.getFontMetricsInt().descent;
			fontMetricsInt.leading = paint.getFontMetricsInt().leading;
		}
		String text = charSequence.toString();
		IntRange range = RangesKt.until(start, end);
		Intrinsics.checkNotNullParameter(text, "$this$substring");
		Intrinsics.checkNotNullParameter(range, "range");
		// until builds an end-exclusive range, so endInclusive + 1 equals end. For example, start
		// 2 and end 5 give substring(2, 5), and an empty span measures 0.
		String substring = text.substring(range.getStart().intValue(), range.getEndInclusive().intValue() + 1);
		Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.Strin…ing(startIndex, endIndex)");
		return (int) paint.measureText(substring);
	}
}
