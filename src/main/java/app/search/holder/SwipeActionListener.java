/*
 * Callbacks for swiped-row button taps, swipe reset and a status chosen by string.
 */
package app.search.holder;

import android.view.View;

public interface SwipeActionListener {
    void onLeftButtonClick(View view);

    void onRightButtonClick(View view);

    void onSwipeReset();

    void onSwipeStatusSelected(String str);
}
