/*
 * Click handler that flips the authorization-after-resume switch, but only while the view's
 * switchController reports it is not active.
 */
package app.pelvitra;

import org.talnefen.messenger.R;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import org.talnefen.messenger.activity.pelvitra.PelviTraView;

public final class PinToggleClickListener implements View.OnClickListener {
    public final PelviTraView view;

    public PinToggleClickListener(PelviTraView pelviTraView) {
        this.view = pelviTraView;
    }

    @Override
    public final void onClick(View view) {
        PelviTraView pelviTraView = this.view;
        // toggle() changes the checked state, so the switch's own change listener runs just as for
        // a user flip.
        if (!pelviTraView.switchController.isActive()) {
            ((SwitchCompat) pelviTraView.findViewById(R.id.toggle_authorization_after_resume)).toggle();
        }
    }
}
