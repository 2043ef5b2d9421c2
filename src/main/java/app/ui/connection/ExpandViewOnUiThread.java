/*
 * Function1 that grows a view from a height of 1 to its measured content height over 300 ms; its
 * argument is ignored.
 */
package app.ui.connection;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ExpandViewOnUiThread extends Lambda implements Function1 {
    public final View view;

    @Override
    public Object invoke(Object o) {
        // Measuring at the parent's exact width with an unbounded height gives the wrapped content
        // height. A parent that has not been laid out yet has width 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int targetHeight = view.getMeasuredHeight();
        // The view is shrunk before it becomes visible so it appears collapsed and then grows.
        view.getLayoutParams().height = 1;
        // 0 is View.VISIBLE.
        view.setVisibility(0);
        HeightAnimation animation = new HeightAnimation(view, targetHeight);
        animation.setDuration(300L);
        view.startAnimation(animation);
        return Unit.INSTANCE;
    }

    public ExpandViewOnUiThread(View view) {
        super(1);
        this.view = view;
    }
}
