/*
 * Holds a last MotionEvent, three View references and a ViewFinder whose findView supplies a View.
 * The constructor rejects a null finder; the other fields start null and are public, and there is
 * no logic beyond the constructor.
 */
package app.profile.edit;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class TouchTargetTracker {
    public MotionEvent lastEvent;
    public View secondView;
    public View thirdView;
    public final TouchTargetTracker.ViewFinder viewFinder;
    public View firstView;

    public TouchTargetTracker(TouchTargetTracker.ViewFinder viewFinder) {
        Intrinsics.checkNotNullParameter(viewFinder, "viewFinder");
        this.viewFinder = viewFinder;
    }

    public interface ViewFinder {
        View findView();
    }
}
