/*
 * Checks DialogTracker's rule that clearIfCurrent forgets the tracked dialog only when the given
 * id is the latest one passed to setCurrent.
 */
package app.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.dialog.DialogHandle;

import org.junit.Test;

/** The one confirmation dialog on screen (leave or delete a group, remove a member, log out). */
public class DialogTrackerTest {
    /**
     * These handles always report showing and do nothing on dismiss, so only the tracker's own
     * bookkeeping decides the result.
     */
    private static DialogHandle shown() {
        return new DialogHandle() {
            @Override public void dismiss() {}
            @Override public boolean isShowing() { return true; }
        };
    }

    @Test
    public void aLateDismissalOfAnOlderDialogKeepsTheNewerOneTracked() {
        DialogTracker tracker = new DialogTracker();
        assertFalse(tracker.isShowing());

        DialogHandle older = shown();
        DialogHandle newer = shown();
        tracker.setCurrent(1, older);
        tracker.setCurrent(2, newer);
        // Id 1 is stale once id 2 is set, so this call leaves the newer handle in place.
        tracker.clearIfCurrent(1);
        assertTrue(tracker.isShowing());
        assertSame(newer, tracker.dialog);

        tracker.clearIfCurrent(2);
        assertFalse(tracker.isShowing());
    }
}
