package app.gallery;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.facebook.fresco.zoomable.DefaultZoomableController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The gallery's image pages: zoom stays between 1x and the maximum, and the image covers the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZoomableControllerTest {
    @Test
    public void zoomIsClampedToTheMaximumAndPanningStopsAtTheImageEdges() {
        DefaultZoomableController controller = new DefaultZoomableController();
        controller.setViewBounds(new RectF(0, 0, 100, 100));
        controller.setMaxScaleFactor(2.0f);
        float[] told = {0};
        controller.setListener(scale -> told[0] = scale);

        controller.zoomBy(4.0f, 50, 50);
        assertEquals(2.0f, controller.getScaleFactor(), 0.001f);
        assertEquals(2.0f, told[0], 0.001f);

        // 2x around the centre shows x 25..75 of the image: the page's left edge is at -50.
        controller.panBy(1000, 0);
        float[] values = new float[9];
        controller.getTransform().getValues(values);
        assertEquals(0.0f, values[Matrix.MTRANS_X], 0.001f);
        controller.panBy(-1000, 0);
        controller.getTransform().getValues(values);
        assertEquals(-100.0f, values[Matrix.MTRANS_X], 0.001f);

        controller.zoomBy(0.1f, 0, 0);
        assertEquals(1.0f, controller.getScaleFactor(), 0.001f);
    }
}
