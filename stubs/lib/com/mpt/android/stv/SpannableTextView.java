/*
 * Stand-in for the stv library's SpannableTextView (com.mpt.android:stv is not served): a TextView
 * that shows the styled text it is given; the tutorial sets a SpannableStringBuilder on it.
 */
package com.mpt.android.stv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SpannableTextView extends AppCompatTextView {
    public SpannableTextView(Context context) {
        super(context);
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
