package app.ui.fingerprint;

import android.widget.TextView;

/**
 * Restores the default sensor hint text and colour. showLockout removes this task from the dialog
 * handler so it can't overwrite the lockout message.
 */
public final class TouchSensorHintTask implements Runnable {
    public final FingerprintDialog dialog;

    public TouchSensorHintTask(FingerprintDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        ((TextView) dialog.findViewById(2131296678)).setText(dialog.getString("touchTheSensor"));
        ((TextView) dialog.findViewById(2131296678)).setTextColor(dialog.getColor(2130969222));
    }
}
