/*
 * Holds eight text labels and shows a chosen label with a text: showLabel hides all eight, makes
 * the chosen one visible and sets its text, while a null choice only hides labelOne to labelFour.
 * Hiding uses INVISIBLE, so hidden labels keep their layout space.
 */
package app.navigation.drawer;

import android.view.View;
import android.widget.TextView;

public final class TabLabelSet {
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    public final TextView labelFour;
    public final TextView labelFive;
    public final TextView labelSix;
    public final TextView labelSeven;
    public final TextView labelEight;

    public TabLabelSet(TextView labelOne, TextView labelTwo, TextView labelThree, TextView labelFour,
                       TextView labelFive, TextView labelSix, TextView labelSeven, TextView labelEight) {
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.labelSeven = labelSeven;
        this.labelEight = labelEight;
    }

    /**
     * Makes each non-null view INVISIBLE, skipping nulls; no views means no change.
     */
    public final void hideViews(TextView... views) {
        int length = views.length;
        int index = 0;
        while (index < length) {
            TextView view = views[index];
            index++;
            if (view == null) {
                continue;
            }
            view.setVisibility(View.INVISIBLE);
        }
    }

    public final void hideAllLabels() {
        hideViews(labelOne, labelThree, labelTwo, labelFour, labelSix, labelFive, labelEight, labelSeven);
    }

    public final void showLabel(TextView labelToShow, String text) {
        if (labelToShow == null) {
            // labelFive to labelEight keep whatever visibility they had, and no text changes.
            hideViews(labelOne, labelThree, labelTwo, labelFour);
        } else {
            hideAllLabels();
            TextView[] views = {labelToShow};
            int index = 0;
            while (index < 1) {
                TextView view = views[index];
                index++;
                if (view == null) {
                    continue;
                }
                view.setVisibility(View.VISIBLE);
            }
            // The label need not be one of the eight fields; any non-null TextView is shown with
            // the text after the eight are hidden. Example: showLabel(labelThree, "x") leaves
            // labelThree as the only visible one of the eight, showing x.
            labelToShow.setText(text);
        }
    }
}
