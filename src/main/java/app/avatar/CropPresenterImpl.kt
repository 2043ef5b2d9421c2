/*
 * Loads an avatar image from a content Uri, lets the user rotate or mirror it, and on confirmation
 * saves the cropped result as a 400x400 JPEG whose path goes back through onPickResult. The view
 * holds the working image: each edit reads the current bitmap from mvpView, transforms it and
 * pushes a new one, so the bitmap field only holds the last value read or produced. loadImage
 * shrinks the decoded picture to a texture-size bound before showing it. Rotate and flip close the
 * screen when the view has no bitmap.
 */
package app.avatar

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.provider.MediaStore
import app.ui.BaseView
import app.ui.contract.ResourceProvider
import java.io.FileOutputStream
import java.io.IOException
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import kotlin.math.min

class CropPresenterImpl(private val mvpView: CropImageView) : BaseView(), CropCallbacks {

    /**
     * Reassigned by every action, and each method reads the view's bitmap again rather than
     * relying on an earlier value.
     */
    var bitmap: Bitmap? = null
    /**
     * Creates the avatar file and attachment, and is also what getResourceProvider returns.
     */
    private val photoStore: CropPresenterApi = CropPresenter()

    override fun onRotate() {
        val matrix = Matrix()
        // A negative angle turns the image a quarter turn counter-clockwise on screen, so width
        // and height swap; four presses restore the original.
        matrix.preRotate(-90f)
        bitmap = mvpView.getCropBitmap()
        if (bitmap == null)
            mvpView.finishScreen()
        else {
            mvpView.setCropBitmap(Bitmap.createBitmap(bitmap!!, 0, 0, bitmap!!.width, bitmap!!.height, matrix, true))
        }
    }

    override fun onFlip() {
        val matrix = Matrix()
        // Mirrors left to right; createBitmap moves the result back to the origin, so its size is
        // unchanged.
        matrix.preScale(-1f, 1f)
        bitmap = mvpView.getCropBitmap()
        if (bitmap == null)
            mvpView.finishScreen()
        else {
            mvpView.setCropBitmap(Bitmap.createBitmap(bitmap!!, 0, 0, bitmap!!.width, bitmap!!.height, matrix, true))
        }
    }

    override fun onConfirm() {
        try {
            // If the file cannot be created or opened, the IOException is dropped by the outer
            // catch and no result is sent.
            val file = photoStore.createAvatarFile()
            val out = FileOutputStream(file)
            try {
                bitmap = mvpView.getCroppedBitmap()
                // Both sides are 400, so any crop becomes 400x400 whatever its aspect ratio.
                bitmap = scaleBitmap(bitmap, 400, 400)
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
                out.close()
                val intent = Intent()
                intent.putExtra("URL_AVATAR", file.absolutePath)
                // 104 reports a saved avatar, with its absolute path under "URL_AVATAR".
                mvpView.onPickResult(104, intent)
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } finally {
                out.close()
            }

        } catch (e: IOException) {
            //ignored
        }
    }

    override fun loadImage(uri: Uri) {

            try {
                bitmap = try {
                    // mvpView must be an Activity. A read failure yields null, and the !! below
                    // then throws into the outer catch, so nothing is shown.
                    MediaStore.Images.Media.getBitmap((mvpView as Activity).contentResolver, uri)
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                }

                var textureSize = getMaxTextureSize()
                // Floor of 2048, so a query that finds no configurations (result 0) still allows
                // 2048-pixel sides.
                if (textureSize < 2048) textureSize = 2048
                // Each side is capped separately, and fitBitmap keeps the aspect ratio inside that
                // box: a 4000x3000 photo with a 2048 limit becomes 2048x1536.
                bitmap = fitBitmap(bitmap!!, min(bitmap!!.width, textureSize), min(bitmap!!.height, textureSize))
                // When createAttachment returns content, its resized bitmap replaces the fitted
                // one.
                val content = photoStore.createAttachment(uri, bitmap!!)
                if (content != null)
                    bitmap = content.resized
                mvpView.setCropBitmap(bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
        }
    }

    override fun onRetake() {
        // 105 with no data asks the caller to pick another image.
        mvpView.onPickResult(105, null)
    }

    override fun getResourceProvider(): ResourceProvider {
        return photoStore
    }

    /**
     * Returns the largest EGL_MAX_PBUFFER_WIDTH reported by any configuration of the default
     * display, or 0 when there is none, and terminates the display before returning.
     */
    fun getMaxTextureSize(): Int {
        // Get EGL Display
        val egl = EGLContext.getEGL() as EGL10
        val display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)

        // Initialise
        val version = IntArray(2)
        egl.eglInitialize(display, version)

        // Query total number of configurations
        val totalConfigurations = IntArray(1)
        // With a null list this call only fills in the configuration count used to size the array.
        egl.eglGetConfigs(display, null, 0, totalConfigurations)

        // Query actual list configurations
        val configurationsList = arrayOfNulls<EGLConfig>(totalConfigurations[0])
        egl.eglGetConfigs(display, configurationsList, totalConfigurations[0], totalConfigurations)

        val textureSize = IntArray(1)
        var maximumTextureSize = 0

        // Iterate through all the configurations to located the maximum texture size
        var i = 0
        while (i < totalConfigurations[0]) {
            egl.eglGetConfigAttrib(display, configurationsList[i], EGL10.EGL_MAX_PBUFFER_WIDTH, textureSize)

            // Keep track of the maximum texture size
            if (maximumTextureSize < textureSize[0])
                maximumTextureSize = textureSize[0]

            i += 1
        }

        // Release
        egl.eglTerminate(display)

        // Return largest texture size found
        return maximumTextureSize
    }

     /**
      * Height comes before width in the parameters. Each axis gets its own factor, so the aspect
      * ratio is not kept: 800x600 to 400x400 scales x by 0.5 and y by about 0.667.
      */
     fun scaleBitmap(bitmap: Bitmap?, scaledHeight: Int, scaledWidth: Int): Bitmap {

        val width = bitmap!!.width
        val height = bitmap.height

        // создаем матрицу для изменения масштаба Bitmap

        val matrix = Matrix()

        // устанавливаем масштаб


        val scaleW = scaledWidth.toFloat() / width.toFloat()

        val scaleH = scaledHeight.toFloat() / height.toFloat()

        matrix.postScale(scaleW, scaleH)


        // With filtering off, pixels are sampled without smoothing.
        val resizedBitmap = Bitmap.createBitmap(

                bitmap, 0, 0, width, height, matrix,

                false)

        return resizedBitmap
    }

    private fun fitBitmap(bitmap: Bitmap?, width: Int, height: Int): Bitmap {

        val mDisplayMatrix = Matrix()
        // CENTER uses the smaller of the two factors, so the image fits inside width by height
        // without distortion.
        mDisplayMatrix.setRectToRect(
                RectF(0F, 0F, bitmap!!.width.toFloat(), bitmap.height.toFloat()),
                RectF(0F, 0F, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, mDisplayMatrix, true)
    }

}
