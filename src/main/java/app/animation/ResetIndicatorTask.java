/*
 * Runnable that, when run, clears every filled dot of the given IndicatorDots row by setting its
 * filled count to zero.
 */
package app.animation;

import org.talnefen.messenger.view.IndicatorDots;

public final class ResetIndicatorTask implements Runnable {
    public final IndicatorDots indicatorDots;

    @Override
    public final void run() {
        IndicatorDots indicatorDots = this.indicatorDots;
        int i = IndicatorDots.DEFAULT_VALUE;
        indicatorDots.setFilledCount(0);
    }

    public ResetIndicatorTask(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
    }
}
