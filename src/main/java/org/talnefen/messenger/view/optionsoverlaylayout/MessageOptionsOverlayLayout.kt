/*
 * Dims the screen except for a band over the selected message and a rounded box holding an options
 * menu, shows only the chosen menu entries and closes on outside taps. Callers set anchorTop,
 * optionsTopOffset and the options; setOptions, addOption and removeOption clear layoutDone. The
 * next onLayout recomputes anchorBottom and optionsTop, toggles entries, sets labels and
 * listeners. Every onLayout also drops overlayBitmap, so dispatchDraw rebuilds the dimmed layer
 * with the current geometry. dismiss starts the slide-out animation, which posts
 * HideOverlayRunnable when it ends, and notifies optionListener right away.
 */
package org.talnefen.messenger.view.optionsoverlaylayout

import android.content.Context
import org.koin.java.KoinJavaComponent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.widget.options.CopyClickListener
import app.widget.options.DeleteClickListener
import app.widget.options.HideOverlayRunnable
import app.widget.options.MessageOption
import app.widget.options.OptionListener
import app.widget.options.RepeatAllClickListener
import app.widget.options.RepeatClickListener
import app.theme.api.ResourceService

import kotlin.math.roundToInt
import org.talnefen.messenger.R
import org.koin.core.Koin
import org.koin.core.KoinComponent

open class MessageOptionsOverlayLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), KoinComponent {
    /**
     * A set, so adding an option twice counts once in getOptionsHeight.
     */
    private var options: MutableSet<MessageOption> = mutableSetOf()
    private var optionsTop: Int = 0
    /**
     * anchorBottom is overwritten with anchorTop + optionsTopOffset whenever onLayout runs with
     * layoutDone false, so a value set directly does not survive that pass.
     */
    var anchorTop: Int = 0
    var anchorBottom: Int = 0

    private var statusBarHeight: Int = 0

    /**
     * A null value means the next dispatchDraw rebuilds the bitmap.
     */
    private var overlayBitmap: Bitmap? = null
    /** The overlay's layout state: false makes the next layout apply the options again. */
    var layoutDone = false

    var optionsTopOffset: Int = DEFAULT_OFFSET
    var optionListener: OptionListener? = null

    companion object {
        private const val DEFAULT_OFFSET: Int = 0
    }

    init {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val p = Point()
        wm.defaultDisplay.getSize(p)


        // Looks up the platform status_bar_height dimension. A non-positive id means it was not
        // found, giving 0.
        val resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android")
        statusBarHeight = if (resourceId > 0) {
            getResources().getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * For example, 3 options at 48 px each give optionsTop + 144.
     */
    private fun getOptionsBottom() = optionsTop + getOptionsHeight()

    /**
     * The right edge sits at three quarters of the width, for example 810 px on a 1080 px wide
     * view.
     */
    private fun getOptionsRight() = width * 0.75f

    fun addOption(option: MessageOption) {
        layoutDone = false
        options.add(option)
    }

    /**
     * optionListener is notified immediately, before the 330 ms animation ends and before the
     * overlay is hidden.
     */
    fun dismiss() {
        animateOut()
        (optionListener)?.let {
            it.onDismiss()
        }
    }

    fun animateOut() {
        val anim = AnimationUtils.loadAnimation(context, R.anim.message_overlay_slide_out)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                // Posting defers the hide until after this animation callback has returned.
                val h = Handler()
                h.post(HideOverlayRunnable(this@MessageOptionsOverlayLayout))
            }
        })
        // This duration overrides any duration set in the animation resource.
        anim.duration = 330
        startAnimation(anim)
    }

    fun removeOption(option: MessageOption) {
        layoutDone = false
        options.remove(option)
    }

    override fun getKoin(): Koin = KoinJavaComponent.getKoin()

    override fun dispatchDraw(canvas: Canvas) {
        // Children, including the options menu, are drawn first and the bitmap on top. The menu
        // therefore shows only through the cut-out areas.
        super.dispatchDraw(canvas)

        if (overlayBitmap == null) {
            overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            if (overlayBitmap != null) {
                val bitmapCanvas = Canvas(overlayBitmap!!)

                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    // Black at alpha 200 of 255 dims everything behind it.
                    color = Color.argb(200, 0, 0, 0)
                }

                bitmapCanvas.drawRect(
                    RectF(
                        0f,
                        0f,
                        width.toFloat(),
                        height.toFloat()
                    ),
                    paint
                )

                val paint0 = Paint(paint).apply {
                    // SRC_OUT gives alpha Sa × (1 − Da) = 200 × (55 / 255), about 43. Each shape
                    // drawn with paint0 therefore becomes nearly transparent rather than fully
                    // clear.
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
                }

                // This band spans the full width between anchorTop and anchorBottom, the same
                // range onTouchEvent ignores.
                bitmapCanvas.drawRect(
                    RectF(
                        0f,
                        anchorTop.toFloat(),
                        width.toFloat(),
                        anchorBottom.toFloat()
                    ), paint0
                )


                // 5 dp truncated to whole pixels. At density 2.75 that is 13.75 → 13 → 13f.
                val optionRectRadius =
                    (5 * Resources.getSystem().displayMetrics.density).toInt().toFloat()
                // The left edge at 10 px and the right edge from getOptionsRight match the bounds
                // onTouchEvent treats as inside the menu.
                bitmapCanvas.drawRoundRect(
                    RectF(10f, optionsTop.toFloat(), getOptionsRight(), getOptionsBottom().toFloat()),
                    optionRectRadius, optionRectRadius,
                    paint0
                )

            }
        }

        canvas.drawBitmap(overlayBitmap!!, 0f, 0f, null)
    }

    /**
     * Each option adds message_option_height rounded to whole pixels.
     */
    fun getOptionsHeight() = options.size * context.resources.getDimension(R.dimen.message_option_height).roundToInt()

    val shown: Boolean
        get() {
            return visibility == View.VISIBLE
        }

    override fun onLayout(b: Boolean, i: Int, i1: Int, i2: Int, i3: Int) {
        if (!layoutDone) {
            // For example, anchorTop 400 with optionsTopOffset 120 gives anchorBottom 520 and
            // optionsTop 530.
            anchorBottom = anchorTop + optionsTopOffset
            optionsTop = anchorBottom + 10

            if (options.contains(MessageOption.COPY)) {
                // Every entry except REPEAT has a divider view that is shown or hidden together
                // with it.
                findViewById<TextView>(R.id.copy).visibility = View.VISIBLE
                findViewById<View>(R.id.copyD).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.copy).visibility = View.GONE
                findViewById<View>(R.id.copyD).visibility = View.GONE
            }
            findViewById<TextView>(R.id.repeat).visibility = if (options.contains(MessageOption.REPEAT)) View.VISIBLE else View.GONE
            if (options.contains(MessageOption.REPEAT_ALL)) {
                findViewById<TextView>(R.id.repeat_all).visibility = View.VISIBLE
                findViewById<View>(R.id.repeat_allD).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.repeat_all).visibility = View.GONE
                findViewById<View>(R.id.repeat_allD).visibility = View.GONE
            }
            if (options.contains(MessageOption.DELETE)) {
                findViewById<TextView>(R.id.delete).visibility = View.VISIBLE
                findViewById<View>(R.id.delD).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.delete).visibility = View.GONE
                findViewById<View>(R.id.delD).visibility = View.GONE
            }

            val resourceService: ResourceService by getKoin().inject()
            findViewById<TextView>(R.id.copy).text = resourceService.getString("copy")
            findViewById<TextView>(R.id.repeat).text = resourceService.getString("repeat")
            // The repeat_all label joins the "repeat" string and the lower-cased "all" string with
            // a space.
            findViewById<TextView>(R.id.repeat_all).text = "${resourceService.getString("repeat")} ${resourceService.getString("all").toLowerCase()}"
            findViewById<TextView>(R.id.delete).text = resourceService.getString("delete")


            findViewById<TextView>(R.id.copy)
                .setOnClickListener(CopyClickListener(this))
            findViewById<TextView>(R.id.repeat)
                .setOnClickListener(RepeatClickListener(this))
            findViewById<TextView>(R.id.repeat_all)
                .setOnClickListener(RepeatAllClickListener(this))
            findViewById<TextView>(R.id.delete)
                .setOnClickListener(DeleteClickListener(this))
            // The entry visibilities just changed, so the menu container is redrawn and measured
            // again.
            findViewById<LinearLayout>(R.id.mainLay).invalidate()
            findViewById<LinearLayout>(R.id.mainLay).requestLayout()

            layoutDone = true
        }

        val offset = 10

        // The menu is placed 10 dp above optionsTop, while the cut-out is drawn at optionsTop
        // itself. At density 3 and optionsTop 530, y becomes 530 − 30 = 500.
        findViewById<LinearLayout>(R.id.rectOptions).y = (optionsTop - (offset * Resources.getSystem().displayMetrics.density).toInt()).toFloat()
        findViewById<LinearLayout>(R.id.rectOptions).gravity = Gravity.NO_GRAVITY
        // rectOptions is laid out over the overlay's full width and height. Its position comes
        // from y set above.
        findViewById<LinearLayout>(R.id.rectOptions).layout(0, 0, width, height)

        // Clearing the bitmap on every layout pass keeps the cut-outs in step with the new anchor
        // and menu positions.
        overlayBitmap = null
        super.onLayout(b, i, i1, i2, i3)
    }

    /**
     * Always returns true, so the overlay consumes every touch. Only an ACTION_DOWN outside both
     * inclusive areas calls dismiss.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        // касание вне сообщения и вне меню закрывает оверлей
        if ((y in anchorTop.toFloat()..anchorBottom.toFloat()) ||
            (y >= optionsTop && y <= getOptionsBottom() && x >= 10 && x <= getOptionsRight())
        ) {

        } else if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            dismiss()
        }
        return true
    }

    /**
     * Replaces the whole set rather than adding to it.
     */
    fun setOptions(vararg options: MessageOption) {
        layoutDone = false
        this.options = options.toMutableSet()
    }
}
