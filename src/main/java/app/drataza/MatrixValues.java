/*
 * Copies the translation and scale entries of an Android Matrix into named fields, so callers need
 * not index the nine-value array. Skew and perspective entries are not kept.
 */
package app.drataza;

import android.graphics.Matrix;

public class MatrixValues {
    public float translateX, translateY, scaleX, scaleY;

    public static MatrixValues fromMatrix(Matrix matrix) {
        float[] mv = new float[9];
        matrix.getValues(mv);
        MatrixValues values = new MatrixValues();
        values.translateX = mv[Matrix.MTRANS_X];
        values.translateY = mv[Matrix.MTRANS_Y];
        values.scaleX = mv[Matrix.MSCALE_X];
        values.scaleY = mv[Matrix.MSCALE_Y];
        return values;
    }
}
