package app.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The avatar crop screen's buttons: rotating turns the whole image a quarter turn, and
 * without an image the screen closes; going back returns "retake" with no file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropPresenterImplTest {
    /** The crop screen as the presenter sees it: the shown image and what it was told. */
    private static final class Screen implements CropImageView {
        Bitmap shown;
        boolean finished;
        Integer resultCode;
        Intent result;

        public void onPickResult(int code, Intent data) { resultCode = code; result = data; }
        public Bitmap getCroppedBitmap() { return shown; }
        public void setCropBitmap(Bitmap bitmap) { shown = bitmap; }
        public Bitmap getSourceBitmap() { return shown; }
        public void showToast(String text, int duration) { }
        public void showDialog(String key, String message, int duration) { }
        public void finishScreen() { finished = true; }
        public void bindViews(View... views) { }
        public String getString3(String key) { return key; }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
    }

    @Test
    public void rotatingTurnsTheWholeImageAndWithoutOneTheScreenCloses() {
        Screen screen = new Screen();
        CropPresenterImpl presenter = new CropPresenterImpl(screen);
        screen.shown = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);

        presenter.onRotate();
        assertEquals(20, screen.shown.getWidth());
        assertEquals(40, screen.shown.getHeight());

        presenter.onRetake();
        assertEquals(Integer.valueOf(105), screen.resultCode);
        assertNull(screen.result);

        screen.shown = null;
        presenter.onRotate();
        assertTrue(screen.finished);
    }
}
