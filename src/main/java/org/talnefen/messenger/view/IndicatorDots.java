/*
 * Draws a row of PIN indicator dots and recolors them as the number of entered digits changes. The
 * constructor reads dot size, margin, drawable, colors, animation duration, dot count and fill
 * mode from styled attributes. Missing values fall back to dimension resources or to theme values
 * resolved through Koin. It then adds one empty-tinted child view per dot. setFilledCount is the
 * entry point: it compares the new count with filledCount and calls setDotEmpty or setDotFilled
 * per index. Those tint the dot at once or animate it through animateColor, and they track each
 * dot's last color in dotStates.
 */
package org.talnefen.messenger.view;

import android.animation.ArgbEvaluator;
import org.koin.java.KoinJavaComponent;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.theme.api.ThemeResolver;
import app.animation.DotColorListener;
import app.animation.ResetIndicatorTask;


import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.R;

import kotlin.jvm.internal.Reflection;

public final class IndicatorDots extends LinearLayout implements KoinComponent {
    public final int animDuration;
    public final int dotMargin;
    public final int dotSize;
    public final int emptyColor;
    public final int filledColor;
    public final int wrongColor;
    /**
     * Number of dots and of dotStates entries. It is read once in the constructor and is the upper
     * bound accepted by setFilledCount.
     */
    public final int pinLength;
    /**
     * Read from attribute index 10, default 0. Any value other than 0 or 1 makes setDotEmpty and
     * setDotFilled change nothing.
     */
    public int fillMode;
    /**
     * Updated only in fill mode 1, where it picks the start color of each animation; in mode 0
     * every entry stays EMPTY.
     */
    public final DotState[] dotStates;
    public final int defaultPinLength = 4;
    public final int defaultDuration = 200;
    public final int dotDrawableId;

    /**
     * Dots filled as of the last accepted setFilledCount call; starts at 0.
     */
    public int filledCount;
    public final Handler handler;
    /**
     * Every accepted setFilledCount call removes any pending post of this task from the
     * main-thread handler.
     */
    public final Runnable resetRunnable;

    public static final int DEFAULT_VALUE = 0;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs, DEFAULT_VALUE);
        this.handler = new Handler(Looper.getMainLooper());
        this.resetRunnable = new ResetIndicatorTask(this);
        // The numeric indexes below are positions in R.styleable.listAttrs. The TypedArray must be
        // recycled even if a read throws, hence the finally block.
        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.listAttrs, 0, 0);

        try {
            this.dotSize = (int) typedArray.getDimension(2, getContext().getResources().getDimension(R.dimen.pin_code_dot_size));
            this.dotMargin = (int) typedArray.getDimension(7, getContext().getResources().getDimension(R.dimen.pin_code_dot_margin));
            // Without an attribute value, the drawable comes from the theme through the
            // Koin-provided ThemeResolver.
            this.dotDrawableId = typedArray.getResourceId(3, ((ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getDrawableResId(R.attr.material_indicatorDotDrawable));
            this.emptyColor = typedArray.getColor(4, this.resolveColor(R.attr.material_indicatorEmptyColor));
            this.filledColor = typedArray.getColor(6, this.resolveColor(R.attr.material_indicatorFilledColor));
            this.wrongColor = typedArray.getColor(9, this.resolveColor(R.attr.material_indicatorErrorColor));
            // Defaults are a 200 ms animation and 4 dots.
            this.animDuration = typedArray.getInt(0, defaultDuration);
            this.pinLength = typedArray.getInt(11, defaultPinLength);
            this.fillMode = typedArray.getInt(10, 0);
        } finally {
            typedArray.recycle();
        }

        ValueAnimator[] animateColor = new ValueAnimator[pinLength];
        int i = 0;
        for (int count = pinLength; i < count; ++i) {
            ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), this.emptyColor, this.filledColor);
            animateColor[i] = animator;
        }
        // Every dot starts EMPTY, matching the empty tint each child gets below.
        DotState[] states = new DotState[pinLength];
        for (int index = 0, count = pinLength; index < count; ++index) {
            states[index] = DotState.EMPTY;
        }
        this.dotStates = states;

        // Fixing left-to-right keeps child 0 as the leftmost dot, so dots fill left to right even
        // in right-to-left locales.
        ViewCompat.setLayoutDirection(this, LAYOUT_DIRECTION_LTR);
        i = 0;
        int dotCount = pinLength;
        // The guard skips the do-while when pinLength is 0 or less. With pinLength 4, i runs 1 to
        // 4 and four views are added.
        if (dotCount > 0) {
            do {
                ++i;
                View dot = new View(this.getContext());
                this.setEmptyDot(dot);
                // Each dot is dotSize square with dotMargin on both sides, so neighbouring dots
                // sit 2 × dotMargin apart.
                LayoutParams params = new LayoutParams(this.dotSize, this.dotSize);
                params.setMargins(this.dotMargin, 0, this.dotMargin, 0);
                dot.setLayoutParams(params);
                this.addView(dot);
            } while (i < dotCount);
        }

    }

    private void setEmptyDot(View view) {
        view.setBackground(ContextCompat.getDrawable(this.getContext(), dotDrawableId));
        // SRC_ATOP paints the color over only the drawable's non-transparent pixels, keeping the
        // dot's shape.
        view.getBackground().setColorFilter(this.emptyColor, PorterDuff.Mode.SRC_ATOP);
    }

    // fillMode 0 recolors the dot at once, fillMode 1 animates from its previous state
    public final void setDotEmpty(int i) {
        View dot = this.getChildAt(i);
        if (this.fillMode == 0) {
            dot.getBackground().setColorFilter(this.emptyColor, PorterDuff.Mode.SRC_ATOP);
        } else if (this.fillMode == 1) {
            // A dot already EMPTY is not animated. The state becomes EMPTY in every case.
            switch (this.dotStates[i]) {
                case FILL:
                    int fromFilled = this.filledColor;
                    int toEmpty = this.emptyColor;
                    this.animateColor(fromFilled, toEmpty, dot);
                    break;
                case WRONG:
                    int fromWrong = this.wrongColor;
                    int toEmptyFromWrong = this.emptyColor;
                    this.animateColor(fromWrong, toEmptyFromWrong, dot);
            }
            this.dotStates[i] = DotState.EMPTY;
        }

    }

    public final void setDotFilled(int i) {
        View dot = this.getChildAt(i);
        if (this.fillMode == 0) {
            dot.getBackground().setColorFilter(this.filledColor, PorterDuff.Mode.SRC_ATOP);
        } else if (this.fillMode == 1) {
            switch (this.dotStates[i]) {
                case EMPTY:
                    int fromEmpty = this.emptyColor;
                    int toFilled = this.filledColor;
                    this.animateColor(fromEmpty, toFilled, dot);
                    break;
                case FILL:
                // A dot already filled keeps its color with no animation.
                default:
                    break;
                case WRONG:
                    int fromWrong = this.wrongColor;
                    int toFilledFromWrong = this.filledColor;
                    this.animateColor(fromWrong, toFilledFromWrong, dot);
            }
            this.dotStates[i] = DotState.FILL;
        }

    }

    public enum DotState {
        EMPTY,
        FILL,
        WRONG;

    }


    /**
     * Asks the Koin-provided ThemeResolver for a theme attribute's value; the constructor uses it
     * for its color fallbacks.
     */
    public final int resolveColor(@AttrRes int attr) {
        return ((ThemeResolver) this.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                .getThemeData(attr);
    }

    public final void animateColor(int from, int to, View target) {
        // ArgbEvaluator blends the two colors channel by channel over animDuration ms.
        // DotColorListener receives each update for the target dot.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        animator.setDuration(this.animDuration);
        animator.addUpdateListener(new DotColorListener(target, animator));
        animator.start();
    }

    public final void setFilledCount(int to) {
        // Counts outside 0..pinLength are ignored entirely: no recoloring, no state change, and
        // any pending resetRunnable post stays in place.
        if (to <= pinLength && to >= 0) {
            this.handler.removeCallbacks(this.resetRunnable);
            int next;
            int previous;
            int index;
            if (to > 0) {
                previous = this.filledCount;
                // Shrinking empties dots from index to up to previous - 1. For example, going from
                // filledCount 3 to 1 empties dots 1 and 2.
                if (to < previous) {
                    if (to < previous) {
                        index = to;

                        while (true) {
                            next = index + 1;
                            this.setDotEmpty(index);
                            index = next;
                            if (next >= previous) {
                                break;
                            }
                        }
                    }

                    // A full indicator was shortened: refill the dots that remain
                    if (this.filledCount == this.pinLength && to > 0) {
                        // Example with pinLength 4: going from 4 to 2 empties dots 2 and 3, then
                        // fills dots 0 and 1 again.
                        index = 0;

                        while (true) {
                            next = index + 1;
                            this.setDotFilled(index);
                            index = next;
                            if (next >= to) {
                                break;
                            }
                        }
                    }
                } else {
                    // Growing or equal fills only the dot at to - 1. Going from 1 to 3 fills dot 2
                    // and leaves dot 1 as it was, and an equal count refills the last dot.
                    this.setDotFilled(to - 1);
                }

            } else {
                // Zero empties every child, counted by getChildCount rather than filledCount, so
                // all dots are cleared whatever the previous count.
                previous = this.getChildCount();
                if (previous > 0) {
                    index = 0;

                    while (true) {
                        next = index + 1;
                        this.setDotEmpty(index);
                        index = next;
                        if (next >= previous) {
                            break;
                        }
                    }
                }

            }

            // Recorded only after recoloring, because the shrink branch above compares against the
            // old value.
            this.filledCount = to;
        }

    }


    @Override
    public Koin getKoin() {
        // Returns the global Koin instance, which the ThemeResolver lookups go through.
        return KoinJavaComponent.getKoin();
    }

    public final int getPinLength() {
        return pinLength;
    }

}
