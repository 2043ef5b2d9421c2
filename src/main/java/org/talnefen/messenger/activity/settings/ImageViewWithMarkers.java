/*
 * Image view that adds three boolean flags to AppCompatImageView, each with a plain getter and
 * setter and no drawing or logic of its own: noChanges starts true, and the warning-marker and
 * animation flags start false. Only the two-argument constructor used for layout inflation is
 * provided.
 */
package org.talnefen.messenger.activity.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class ImageViewWithMarkers extends AppCompatImageView {

    public boolean noChanges = true;
    public boolean warningMarkerShown;
    public boolean animationAboutToShow;

    public final boolean getAnimationAboutToShow() { return this.animationAboutToShow; }

    public final boolean getNoChanges() { return this.noChanges; }

    public final boolean getWarningMarkerShown() { return this.warningMarkerShown; }

    public final void setAnimationAboutToShow(boolean animationAboutToShow) { this.animationAboutToShow = animationAboutToShow; }

    public final void setNoChanges(boolean noChanges) { this.noChanges = noChanges; }

    public final void setWarningMarkerShown(boolean warningMarkerShown) { this.warningMarkerShown = warningMarkerShown; }

    public ImageViewWithMarkers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
