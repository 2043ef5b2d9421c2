/*
 * Registers itself on the given pager in its constructor and holds that pager, whose input
 * PagerNextSlideAction turns off.
 */
package app.tutorial.ui;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Re-enables user input once the pager has settled on the target page.
 */
public final class PagerScrollLock extends ViewPager2.OnPageChangeCallback {
    public final ViewPager2 viewPager2;
    public int targetPage;

    public PagerScrollLock(ViewPager2 viewPager2) {
        super();
        this.viewPager2 = viewPager2;
        // -1 means no target, so any settled position turns input back on.
        targetPage = -1;
        viewPager2.registerOnPageChangeCallback(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // An offset under 0.01 means the pager rests on position; with target 2, position 1 at
        // offset 0.5 does nothing, and position 2 at offset 0 reopens input.
        if (!viewPager2.isUserInputEnabled() && Math.abs(positionOffset) < 0.01F) {
            int target = targetPage;
            if (target == -1 || target == position) {
                viewPager2.setUserInputEnabled(true);
            }
        }
    }
}
