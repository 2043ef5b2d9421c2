/*
 * Groups the state for drawing a circular crop overlay: the circle, the view width and height, and
 * paints for a darkened cutout, a ring and a border. The inner classes read the outer fields when
 * they are built, so circle, width and height must be set before a CutoutPath is created.
 */
package app.drataza;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class DrataZaDrawer {

	public CircleBounds circle;
	public int width, height;
	public int size = 400, density = 2;

	public CutoutPath cutoutPath;
	public RingPaint ringPaint;
	public BorderPaint borderPaint;

	public class CutoutPath {

		public Path path;
		public Paint paint;

		public CutoutPath() {
			path = new Path();

			// EVEN_ODD turns the circle into a hole in the rectangle, so filling the path shades
			// only the area outside the circle.
			path.setFillType(Path.FillType.EVEN_ODD);
			path.addRect(0, 0, width, height, Path.Direction.CW);
			path.addCircle(circle.centerX, circle.centerY, circle.radius, Path.Direction.CW);

			paint = new Paint();
			paint.setColor(Color.parseColor("#AA000000"));
		}

	}

	public class RingPaint {

		public Paint paint;

		public RingPaint() {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(5);
			paint.setStyle(Paint.Style.STROKE);
		}

	}

	public class BorderPaint {

		public Paint paint;

		public BorderPaint() {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(5);
			paint.setStyle(Paint.Style.STROKE);
		}

	}

}
