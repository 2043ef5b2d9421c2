/*
 * Passes a switch's checked state to the presenter's setPinRequired, which writes it to
 * AppSettings through the model. The change does nothing while the view has no presenter.
 */
package app.pelvitra;

import android.widget.CompoundButton;

import org.talnefen.messenger.activity.pelvitra.PelviTraView;

public final class PinRequiredListener implements CompoundButton.OnCheckedChangeListener {
    public final PelviTraView view;

    public PinRequiredListener(PelviTraView pelviTraView) {
        this.view = pelviTraView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        PelviTraView pelviTraView = this.view;
        // The presenter is read when the event fires, not at construction, so a presenter assigned
        // later is still used.
        PelviTraPresenter pelviTraPresenter = pelviTraView.presenter;
        if (pelviTraPresenter != null) {
            pelviTraPresenter.setPinRequired(z);
        }
    }
}
