/*
 * Passes a switch's checked state to the presenter's setPinEnabled, which caches it and writes it
 * to AppSettings. The click does nothing while the view has no presenter.
 */
package app.pelvitra;

import android.widget.CompoundButton;

import org.talnefen.messenger.activity.pelvitra.PelviTraView;

public final class PinEnabledListener implements CompoundButton.OnCheckedChangeListener {
    public final PelviTraView view;

    public PinEnabledListener(PelviTraView pelviTraView) {
        this.view = pelviTraView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        PelviTraView pelviTraView = this.view;
        // The presenter is read when the event fires, not at construction, so a presenter assigned
        // later is still used.
        PelviTraPresenter pelviTraPresenter = pelviTraView.presenter;
        if (pelviTraPresenter != null) {
            pelviTraPresenter.setPinEnabled(z);
        }
    }
}
