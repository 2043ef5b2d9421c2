package org.talnefen.messenger.activity.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager with disabled animations for item changes
 */
public final class LinearLayoutManagerWithoutPredictiveItemAnimations
        extends LinearLayoutManager {

    // Constructor.
    // ------------------------------------------

    public LinearLayoutManagerWithoutPredictiveItemAnimations(Context context) {
        super(context);
    }

    public LinearLayoutManagerWithoutPredictiveItemAnimations(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    // Public methods.
    // ------------------------------------------

    /**
     * Disables predictive item animations, so items are not animated on their change
     */
    @Override public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip its predictive pre-layout pass, so changed items
        // are laid out again without change animations.
        return false;
    }

}
