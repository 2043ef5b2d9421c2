/*
 * Counts finished drafts toward a fixed expected total; when the count reaches that total exactly,
 * it posts a sticky success event carrying the drafts list.
 */
package app.draft.event;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public final class DraftBatchCollector {
    public final int expectedCount;
    public final List<CrossPlatformDraft> drafts;
    public int doneCount;

    public DraftBatchCollector(int expectedCount) {
        this.expectedCount = expectedCount;
        this.drafts = new ArrayList<>();
        // Checking here means an expected count of 0 posts an empty result at once.
        notifyIfComplete();
    }

    public final void countDraft() {
        doneCount++;
        notifyIfComplete();
    }

    public final void notifyIfComplete() {
        // Equality rather than >= means counts past the total post nothing more.
        if (doneCount == expectedCount) {
            CrossPlatformDraftEvent event = new CrossPlatformDraftEvent(true, drafts, null);
            EventBus.getDefault().postSticky(event);
        }
    }
}
