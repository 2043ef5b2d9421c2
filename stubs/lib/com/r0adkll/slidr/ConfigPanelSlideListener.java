/*
 * Stand-in for the swipe-back library's panel listener (com.r0adkll:slidr is not served): when the
 * panel is slid away, the configured listener may close the screen; otherwise the activity finishes.
 */
package com.r0adkll.slidr;

import android.app.Activity;

import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.widget.SliderPanel;

public class ConfigPanelSlideListener implements SliderPanel.OnPanelSlideListener {
    private final Activity activity;
    private final SlidrConfig config;

    public ConfigPanelSlideListener(Activity activity, SlidrConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onClosed() {
        if (config.getListener() == null || !config.getListener().onSlideClosed()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
            activity.overridePendingTransition(0, 0);
        }
    }
}
