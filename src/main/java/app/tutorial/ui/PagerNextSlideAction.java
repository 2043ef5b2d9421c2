/*
 * Advances the tutorial pager one page when a slide is tapped, blocking swipes through the shared
 * PagerScrollLock and recording the target page there, so that lock reopens input once the pager
 * settles on it.
 */
package app.tutorial.ui;

import androidx.viewpager2.widget.ViewPager2;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.tutorial.TutorialActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PagerNextSlideAction extends Lambda implements Function1 {
    public final TutorialActivity activity;
    public final PagerScrollLock lock;

    @Override
    public Object invoke(Object o) {
        // The argument is the current slide index, so index 1 gives target page 2.
        int currentIndex = ((Number) o).intValue();
        ViewPager2 pager = (ViewPager2) activity.findViewById(R.id.viewpager);
        // scrolling has to be finished
        if (pager != null && pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE) {
            // Input is turned off and targetPage is set before the smooth scroll starts, so the
            // lock keeps input off until the pager reaches the target rather than reopening it on
            // a page in between.
            lock.viewPager2.setUserInputEnabled(false);
            int targetPage = lock.targetPage = currentIndex + 1;
            ViewPager2 nextPager = (ViewPager2) activity.findViewById(R.id.viewpager);
            if (nextPager != null) {
                nextPager.setCurrentItem(targetPage, true);
            }
        }
        return Unit.INSTANCE;
    }

    public PagerNextSlideAction(TutorialActivity activity, PagerScrollLock lock) {
        super(1);
        this.activity = activity;
        this.lock = lock;
    }
}
