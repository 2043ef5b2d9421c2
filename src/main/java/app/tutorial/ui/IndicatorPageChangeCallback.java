/*
 * Keeps the indicator dots in step with the pager: when a page is selected, the dot at that index
 * is filled and every other dot is emptied.
 */
package app.tutorial.ui;

import androidx.viewpager2.widget.ViewPager2;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.tutorial.TutorialActivity;
import org.talnefen.messenger.view.IndicatorDots;

public final class IndicatorPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final TutorialActivity activity;

    public IndicatorPageChangeCallback(TutorialActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        IndicatorDots dots = (IndicatorDots) activity.findViewById(R.id.indicatorDots);
        int pinLength = dots.pinLength;
        // With pinLength 4 and position 2, dots 0, 1 and 3 are emptied and dot 2 is filled; a
        // position at or past pinLength leaves all dots empty.
        for (int it = 0; it < pinLength; it++) {
            if (it == position) {
                dots.setDotFilled(it);
            } else {
                dots.setDotEmpty(it);
            }
        }
    }
}
