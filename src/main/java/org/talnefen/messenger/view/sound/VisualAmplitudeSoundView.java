/*
 * Draws a waveform of rounded bars from a list of amplitudes, caches it in a bitmap, and acts as a
 * seek bar. The bar count comes from the view width: updateLevels reduces or scales the amplitudes
 * to that many heights, and renderBitmap redraws the cache with bars after the progress point
 * dimmed. onDraw only copies the cached bitmap, so every change to amplitudes or progress must go
 * through updateLevels and/or renderBitmap and then invalidate. A touch-down maps its x position
 * to a progress value and seeks the VoicePlayer that owns the listener.
 */
package org.talnefen.messenger.view.sound;

import org.talnefen.messenger.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import org.koin.java.KoinJavaComponent;
import app.audio.playback.SeekBarListener;
import app.audio.playback.VoicePlayer;
import app.theme.api.ThemeResolver;
import app.widget.seekbar.OnSeekBarChangeListener;
import app.widget.seekbar.ProgressCallback;
import app.widget.seekbar.SeekBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

public class VisualAmplitudeSoundView extends View implements SeekBarView {

    private static final float MAX_VALUE = 1f;
    private static final float PROGRESS_VALUE = 1f;
    /**
     * Rounded to whole pixels. The gap between bars is half of it, so each bar takes up 1.5 bar
     * widths of horizontal space.
     */
    public float barWidth;
    public ProgressCallback onCountLevelChangedListener;
    public OnSeekBarChangeListener seekBarChangeListener;

    public Paint paint;
    public int levelCount;
    public float maxValue;
    public float progressValue;
    /**
     * Bar heights in pixels, up to the view height. Each drawn bar is half this height above and
     * half below the centre line.
     */
    public List<Float> levels;
    public List<Integer> amplitudes;
    public float viewHeight;

    /**
     * False until the first render with a positive width. onSizeChanged checks it so the waveform
     * is built only once from layout.
     */
    public boolean hasRendered;
    public float barSpacing;
    public float minBarHeight;
    public int barColor;

    public Bitmap bitmap;


    public VisualAmplitudeSoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxValue = MAX_VALUE;
        this.progressValue = PROGRESS_VALUE;
        this.hasRendered = false;
        this.barColor = KoinJavaComponent.get(ThemeResolver.class).getThemeData(R.attr.amplitudeBarColor);

        this.barWidth = Math.round(getResources().getDimension(R.dimen.amplitude_bar_width));
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the rounded bar ends.
        this.paint = new Paint(1);
        this.paint.setColor(this.barColor);
        this.barSpacing = this.barWidth / (float) 2;
        // The smallest half-height of a bar, half a density-independent pixel, so silent parts
        // still show a short bar.
        this.minBarHeight = getResources().getDisplayMetrics().density / (float) 2;
    }

    /**
     * Derives levelCount from the width. It rebuilds levels only when amplitudes are set and at
     * least one bar fits; otherwise the previous levels stay in place.
     */
    public final void updateLevels() {
        int width = this.getWidth();
        this.viewHeight = (float) this.getHeight();
        int prevCount = this.levelCount;
        // Example: width 300 and barWidth 4 give 300 / 6 = 50 bars.
        this.levelCount = (int) ((float) width / (this.barWidth * (float) 1.5));
        if (this.levelCount != prevCount) {
            ProgressCallback callback = this.onCountLevelChangedListener;
            if (callback != null) {
                // Called with the old count first and then the new count.
                callback.onProgress(prevCount, this.levelCount);
            }
        }

        if (this.amplitudes != null && this.levelCount != 0) {
            this.levels = new ArrayList<>();
            if (this.amplitudes.size() > this.levelCount) {
                // downsample: keep the peak of each group of amplitudes
                int step = this.amplitudes.size() / this.levelCount;
                int value = Collections.max(this.amplitudes);
                int i = 0;
                int tmpCount = 0;

                for (int tmpMax = 0; i < this.amplitudes.size(); ++i) {
                    if (tmpCount >= step) {
                        // An all-zero list has a maximum of 0, so every level becomes 0 and no
                        // division by zero happens.
                        this.levels.add(value == 0 ? 0f : ((float) tmpMax * this.viewHeight) / (float) value);
                        tmpMax = 0;
                        tmpCount = 0;
                    }

                    if (((Number) this.amplitudes.get(i)).intValue() > tmpMax) {
                        tmpMax = this.amplitudes.get(i);
                    }

                    ++tmpCount;
                }
            } else {
                try {
                    // This branch also covers fewer amplitudes than bars, in which case each
                    // amplitude becomes one bar. An empty list makes Collections.max throw, which
                    // leaves levels empty.
                    int max = Collections.max(this.amplitudes);

                    for (int index = 0; index < this.amplitudes.size(); ++index) {
                        int value = this.amplitudes.get(index);
                        this.levels.add(max == 0 ? 0f : ((float) value * this.viewHeight) / (float) max);
                    }
                } catch (NoSuchElementException exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the cached bitmap with a new one of the current size. It returns null, and keeps
     * the old bitmap, when the width is not yet positive.
     */
    public final Bitmap renderBitmap() {


        if (this.getWidth() <= 0) {
            this.hasRendered = false;
            return null;
        } else {

            this.hasRendered = true;
            this.bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(this.bitmap);
            int centerY = this.getHeight() / 2;

            if (this.levels != null) {
                for (int i = 0; i < this.levels.size(); ++i) {
                    // Bar i starts at i × 1.5 × barWidth, matching the spacing that was used to
                    // compute levelCount.
                    float start = (this.barWidth + this.barSpacing) * (float) i;
                    float size = (this.levels.get(i)) / (float) 2;
                    float min = this.minBarHeight;
                    if (size < min) {
                        size = min;
                    }

                    // bars past the current progress are drawn dimmed
                    float progress = (this.progressValue / this.maxValue) * (float) this.levels.size();
                    if (start > (this.barWidth + this.barSpacing) * progress) {
                        this.paint.setAlpha(155);
                    } else {
                        this.paint.setAlpha(255);
                    }

                    // a rectangle with half circles on both ends
                    float left = (float) ((int) start);
                    // The flat part is shortened by half a bar width at each end. Semicircles of
                    // diameter barWidth are then drawn at both ends, bringing the total height
                    // back to about twice size.
                    float top = (float) ((int) (centerY - size) + Math.round(this.barWidth / 2));
                    float right = (float) ((int) (start + this.barWidth));
                    float bottom = (float) ((int) (centerY + size) - Math.round(this.barWidth / 2));

                    canvas.drawRect(left, top, right, bottom, this.paint);
                    RectF topTwo = new RectF(left, top - Math.round(this.barWidth / 2), right, top + Math.round(this.barWidth / 2));
                    RectF botTwo = new RectF(left, bottom - Math.round(this.barWidth / 2), right, bottom + Math.round(this.barWidth / 2));
                    canvas.drawArc(topTwo, 180, 180, true, this.paint);
                    canvas.drawArc(botTwo, 0, 180, true, this.paint);
                }
            }

            return this.bitmap;
        }
    }

    public int getPreferredNumberOfLevels() {
        // Before the first layout levelCount is 0, so 40 is offered as a default bar count.
        return this.levelCount == 0 ? 40 : this.levelCount;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, (Paint) null);
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {


        super.onSizeChanged(w, h, oldw, oldh);

        // Runs only until a render has happened. Later resizes do not recompute levels or the
        // bitmap here.
        if (!this.hasRendered) {
            this.updateLevels();
            this.renderBitmap();
            this.hasRendered = true;
            Log.d("TestSizeChanged", "SizeChanged");
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.isEnabled() && this.seekBarChangeListener != null) {
            // Maps x linearly onto the range 0 to maxValue. With width 200, max 1000 and x = 50
            // the result is 250, which is used both as the new progress and as the seek position.
            int i = (int) (event.getX() * this.maxValue / (float) this.getWidth());
            this.setProgress(i);
            // Assumes the listener is a SeekBarListener; any other OnSeekBarChangeListener causes
            // a ClassCastException.
            SeekBarListener listener = (SeekBarListener) this.seekBarChangeListener;
            VoicePlayer player = listener.owner;
            if (player.mediaPlayer != null) {
                player.mediaPlayer.seekTo(i);
            }

            if (player.progressListener != null) {
                player.progressListener.onProgress(player.getPlaybackProgress());
            }
        }

        // Every touch event is consumed, including those ignored when the view is disabled or has
        // no listener.
        return true;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {

        this.seekBarChangeListener = listener;
    }

    public void setColorAmplitudes(final int color) {
        this.barColor = color;
        // Only affects future renders; the cached bitmap keeps the old colour until it is redrawn.
        this.paint.setColor(this.barColor);
    }

    /** The max as a Kotlin property (max), read back as the int it was set as. */
    public int getMax() {
        return (int) this.maxValue;
    }

    /** The progress as a Kotlin property (progress), read back as an int. */
    public synchronized int getProgress() {
        return (int) this.progressValue;
    }

    @Override
    public void setMax(int value) {
        // Not redrawn here. The new maximum is used in the next render and in the next touch
        // mapping.
        this.maxValue = value;
    }

    @Override
    public synchronized void setProgress(int value) {
        // Changing progress only redraws the cache; the bar heights are not recomputed.
        this.progressValue = value;
        this.renderBitmap();
        this.invalidate();
    }

    public synchronized void setProgress(float value) {
        this.progressValue = value;
        this.renderBitmap();
        this.invalidate();
    }

    public synchronized void setAmplitudes(List<Integer> amplitudes) {
        // The list is stored as given, not copied, so later changes made by the caller show up in
        // the next updateLevels.
        this.amplitudes = (amplitudes);
        this.updateLevels();
        this.renderBitmap();
        this.invalidate();
    }

    /** After amplitudes were set directly (the audio row): levels and bitmap are made again, as setAmplitudes does. */
    public final void processAmplitudes() {
        this.updateLevels();
        this.renderBitmap();
        this.invalidate();
    }

    public void setOnCountLevelChangedListener(ProgressCallback callback) {
        this.onCountLevelChangedListener = callback;
    }
}
