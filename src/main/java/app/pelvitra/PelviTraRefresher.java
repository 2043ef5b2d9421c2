/*
 * Brings the two PIN switches on PelviTraView back in line with the presenter's state. The
 * authorization-after-resume switch reflects getPinEnabled, and the enable-PIN switch reflects
 * isPinRequiredState. Each switch is checked only when its value equals Boolean.TRUE, so a null
 * value or a missing presenter leaves it unchecked.
 */
package app.pelvitra;

import org.talnefen.messenger.R;
import androidx.appcompat.widget.SwitchCompat;

import java.util.Objects;

import org.talnefen.messenger.activity.pelvitra.PelviTraView;

public final class PelviTraRefresher implements Runnable {
    public final PelviTraView view;

    public PelviTraRefresher(PelviTraView pelviTraView) {
        this.view = pelviTraView;
    }

    @Override
    public final void run() {
        PelviTraView pelviTraView = this.view;
        // Detach the listener so that restoring the state does not trigger it
        ((SwitchCompat) pelviTraView.findViewById(R.id.toggle_authorization_after_resume)).setOnCheckedChangeListener(null);
        SwitchCompat switchCompat = (SwitchCompat) pelviTraView.findViewById(R.id.toggle_authorization_after_resume);
        PelviTraPresenter pelviTraPresenter = pelviTraView.presenter;
        Boolean bool = pelviTraPresenter == null ? null : pelviTraPresenter.getPinEnabled();
        Boolean boolTrue = Boolean.TRUE;
        switchCompat.setChecked(Objects.equals(bool, boolTrue));
        SwitchCompat switchCompat2 = (SwitchCompat) pelviTraView.findViewById(R.id.toggle_enable_pincode);
        PelviTraPresenter pelviTraPresenter2 = pelviTraView.presenter;
        switchCompat2.setChecked(Objects.equals(pelviTraPresenter2 != null ? pelviTraPresenter2.isPinRequiredState() : null, boolTrue));
        ((SwitchCompat) pelviTraView.findViewById(R.id.toggle_authorization_after_resume)).setOnCheckedChangeListener(pelviTraView.authorizationAfterResumeListener);
    }
}
