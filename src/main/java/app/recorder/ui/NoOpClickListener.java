/*
 * Shared click listener whose click handler does nothing; INSTANCE holds the shared object.
 */
package app.recorder.ui;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View v) {
    }
}
