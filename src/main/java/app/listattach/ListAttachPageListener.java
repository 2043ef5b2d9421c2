/*
 * Tracks page selection in a ViewPager2 for a ListAttachView. When the selection moves to another
 * page, the page being left has its tab fragment refreshed. The tabs are then restyled for the new
 * page.
 */
package app.listattach;

import androidx.viewpager2.widget.ViewPager2;

import org.talnefen.messenger.activity.listattach.ListAttachView;

public final class ListAttachPageListener extends ViewPager2.OnPageChangeCallback {
    public final ListAttachView listAttachView;
    /**
     * Starts at 0, so a first selection of page 0 refreshes nothing and only restyles the tabs.
     */
    public int selectedPage = 0;

    public ListAttachPageListener(ListAttachView listAttachView2) {
        this.listAttachView = listAttachView2;
    }

    @Override
    public void onPageSelected(int i) {
        int i2 = this.selectedPage;
        if (i2 != i) {
            ListAttachView listAttachView2 = this.listAttachView;
            listAttachView2.refreshTabFragment(i2);
        }
        ListAttachView listAttachView3 = this.listAttachView;
        listAttachView3.updateTabStyles(i);
        this.selectedPage = i;
    }
}
