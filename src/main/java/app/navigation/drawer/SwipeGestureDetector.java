/*
 * Turns touch events into a true/false swipe signal for a SwipeCallback: DOWN stores the start
 * point, a MOVE past the slop reports by angle, UP and CANCEL zero the start and report false.
 */
package app.navigation.drawer;

import android.content.res.Resources;
import android.view.MotionEvent;

public class SwipeGestureDetector {
    /**
     * Eight density-independent pixels in screen pixels, fixed from the system display density
     * when the class loads.
     */
    public static final int touchSlop = (int) (8 * Resources.getSystem().getDisplayMetrics().density);
    public float downX;
    public float downY;
    public SwipeCallback callback;

    public SwipeGestureDetector(SwipeCallback callback) {
        this.callback = callback;
    }

    // Reports a swipe once the finger has moved past the slop at no more than 30 degrees from horizontal
    public void onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    double dxSquared = Math.pow(dx, 2.0);
                    // With touchSlop 8, a move from (0,0) to (10,5) is about 11.2 long and gets
                    // tested; one to (4,3) is 5 long and reports nothing.
                    if ((float) Math.sqrt(Math.pow(dy, 2.0) + dxSquared) > touchSlop) {
                        float deltaX = event.getX() - downX;
                        // For (10,5), atan(0.5) is about 26.6 degrees, truncated to 26, so true; a
                        // vertical move has dx 0, an infinite quotient and 90 degrees, so false.
                        if ((int) Math.abs(Math.toDegrees(Math.atan((event.getY() - downY) / deltaX))) <= 30) {
                            callback.onSwipeChanged(true);
                            return;
                        }
                        callback.onSwipeChanged(false);
                    }
                    return;
                }
                if (action != MotionEvent.ACTION_CANCEL) {
                    return;
                }
            }
            downY = 0.0F;
            downX = 0.0F;
            callback.onSwipeChanged(false);
        } else {
            downX = event.getX();
            downY = event.getY();
        }
    }

    public interface SwipeCallback {
        void onSwipeChanged(boolean active);
    }
}
