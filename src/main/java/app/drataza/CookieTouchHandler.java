/*
 * Pans and pinch-zooms an ImageView's image matrix so the image keeps covering the crop area. Each
 * gesture starts by copying the live matrix into savedMatrix. Each move rebuilds matrix from that
 * snapshot plus the offset or scale taken from the finger positions, so changes do not pile up
 * between move events. mode records whether a one-finger drag or a two-finger zoom is active, and
 * the result is written to the view after every event.
 */
package app.drataza;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class CookieTouchHandler implements View.OnTouchListener {

    /**
     * Live matrix, applied to the view at the end of every touch event.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public Matrix matrix = new Matrix();
    /**
     * Snapshot taken when a drag or zoom starts; each move is computed from it.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public Matrix savedMatrix = new Matrix();

    // We can be in one of these 3 states
    private static final int NONE = 1;
    private static final int DRAG = 2;
    private static final int ZOOM = 3;
    /**
     * DOWN sets DRAG, a second finger more than 10 px away sets ZOOM, and lifting any finger
     * resets to NONE.
     */
    public int mode = NONE;

    // Remember some things for zooming
    public PointF start = new PointF();
    /**
     * Midpoint between the two fingers when the zoom starts; scaling pivots around it.
     */
    public PointF mid = new PointF();
    /**
     * Finger distance when the zoom starts; each move's scale is the current distance divided by
     * this.
     */
    public float oldDist = 1f;

    public DrataZaDrawer drataZa;
    public final CircleBounds bounds;

    /**
     * Matrix.set copies values, so the caller's matrix is never changed. The bounds are captured
     * once; replacing drataZa.circle later has no effect here.
     */
    public CookieTouchHandler(DrataZaDrawer drataZa, Matrix matrix) {
        this.drataZa = drataZa;
        this.bounds = drataZa.circle;
        this.matrix.set(matrix);
        this.savedMatrix.set(matrix);
    }

    /**
     * Distance between the first two pointers; for example, fingers at (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((double) x * x + y * y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        String[] event_names = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        String eventName = event_names[event.getAction() & MotionEvent.ACTION_MASK];
        for (int i = 0; i < event.getPointerCount(); i++) {
            int id = event.getPointerId(i);
            float x = event.getX(i);
            float y = event.getY(i);
        }

        // Handle touch events here...
        ImageView view = (ImageView) v;
        // Masking removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Records the matrix and finger position so the drag offset is measured from where
                // the touch began.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;

            case MotionEvent.ACTION_UP:
                mode = NONE;
            // After a finger lifts, moves are ignored until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // A start distance of 10 px or less does not start a zoom, which keeps later
                // divisions by oldDist away from tiny values.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;

            case MotionEvent.ACTION_MOVE:

                if (mode == DRAG) {
                    // Restarting from the snapshot makes tX and tY the total offset since DOWN,
                    // not a per-event delta.
                    matrix.set(savedMatrix);
                    float tX = event.getX() - start.x;
                    float tY = event.getY() - start.y;

                    float[] mv = new float[9];
                    savedMatrix.getValues(mv);
                    float scaleX = mv[Matrix.MSCALE_X];
                    float scaleY = mv[Matrix.MSCALE_Y];
                    float translateX = mv[Matrix.MTRANS_X];
                    float translateY = mv[Matrix.MTRANS_Y];
                    int cx = view.getWidth() / 2;
                    int cy = view.getHeight() / 2;
                    int radius = drataZa.size;
                    float imageW = view.getDrawable().getIntrinsicWidth() * scaleX;
                    float imageH = view.getDrawable().getIntrinsicHeight() * scaleY;

                    // Keeps the image covering a square of half-size drataZa.size around the
                    // view center. For example, cx=540, radius=400, translateX=100 and tX=100
                    // gives 200 > 140, so tX becomes 40 and the left edge stops at 140.
                    if (translateX + tX > cx - radius)
                        tX = cx - radius - translateX;
                    else if (translateX + tX + imageW < cx + radius)
                        tX = cx + radius - translateX - imageW;
                    // Vertical clamp, using the same rule around cy.
                    if (translateY + tY > cy - radius)
                        tY = cy - radius - translateY;
                    else if (translateY + tY + imageH < cy + radius)
                        tY = cy + radius - translateY - imageH;

                    matrix.postTranslate(tX, tY);

                }
                else if (mode == ZOOM) {

                    float newDist = spacing(event);

                    // Moves with the fingers 10 px apart or less are skipped, which avoids a
                    // near-zero scale.
                    if (newDist > 10f) {
                        // For example, oldDist 200 and newDist 300 give a scale of 1.5.
                        float scale = newDist / oldDist;

                        MatrixValues matrixValues = MatrixValues.fromMatrix(savedMatrix);

                        float width = view.getDrawable().getIntrinsicWidth() * matrixValues.scaleX;
                        float height = view.getDrawable().getIntrinsicHeight() * matrixValues.scaleY;

                        // These are distances from the pivot to each image edge before scaling;
                        // after scaling by s, the left edge sits at mid.x - tuck_left*s.
                        float tuck_left = mid.x - matrixValues.translateX;
                        float tuck_right = (matrixValues.translateX + width) - mid.x;
                        float tuck_top = mid.y - matrixValues.translateY;
                        float tuck_bottom = (matrixValues.translateY + height) - mid.y;

                        // Each check that finds an edge inside the circle's bounding box sets
                        // scale so that edge lands exactly on the box. For example, mid.x=540,
                        // tuck_left=300, left bound 140 and scale 0.5 put the edge at 390 > 140,
                        // so scale becomes 400/300 ≈ 1.33.
                        if (mid.x - (tuck_left * scale) > bounds.getLeft()) {
                            scale = (mid.x - bounds.getLeft()) / tuck_left;
                        }
                        if (mid.x + (tuck_right * scale) < bounds.getRight()) {
                            scale = (bounds.getRight() - mid.x) / tuck_right;
                        }
                        if (mid.y - (tuck_top * scale) > bounds.getTop()) {
                            scale = (mid.y - bounds.getTop()) / tuck_top;
                        }
                        if (mid.y + (tuck_bottom * scale) < bounds.getBottom()) {
                            scale = (bounds.getBottom() - mid.y) / tuck_bottom;
                        }

                        // cap the resulting scale factor
                        float newScale = matrixValues.scaleX * scale;
                        // For example, density 2, scaleX 3 and scale 2 give 6 > 4, so scale
                        // becomes 4/3.
                        if (newScale > drataZa.density * 2) {
                            scale = (drataZa.density * 2) / matrixValues.scaleX;
                            newScale = drataZa.density * 2;
                        }

                        // keep at least 200 image pixels across the circle
                        if ((bounds.radius * 2) / newScale < 200) {
                            // Sets the final scale so the circle's diameter spans exactly 200
                            // image pixels; radius 400 gives 800/200 = 4.
                            scale = ((bounds.radius * 2) / 200) / matrixValues.scaleX;
                        }

                        matrix.set(savedMatrix);
                        // Scaling the snapshot around the pinch midpoint keeps the image point
                        // under it in place.
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }

                }
                break;
        }

        view.setImageMatrix(matrix);

        // Consuming every event, DOWN included, makes the view deliver the rest of the gesture
        // here.
        return true;
    }

}
