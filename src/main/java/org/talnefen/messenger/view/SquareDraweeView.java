package org.talnefen.messenger.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public final class SquareDraweeView extends SimpleDraweeView {

    public SquareDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is given the measured width too, so the view is always square.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

}
