/*
 * Runnable that puts the given dialog's status line back to the touchTheSensor hint in the normal
 * status colour, leaving the icon, button and state alone; FingerprintDialog holds one as
 * resetTask.
 */
package app.ui.fingerprint;

import org.talnefen.messenger.R;
import android.widget.TextView;

public final class TouchSensorHintTask implements Runnable {
    public final FingerprintDialog dialog;

    public TouchSensorHintTask(FingerprintDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        ((TextView) dialog.findViewById(R.id.fingerprint_status)).setText(dialog.getString("touchTheSensor"));
        ((TextView) dialog.findViewById(R.id.fingerprint_status)).setTextColor(dialog.getColor(R.attr.colorFingerprintStatus));
    }
}
