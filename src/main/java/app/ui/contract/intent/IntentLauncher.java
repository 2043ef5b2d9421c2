package app.ui.contract.intent;

import android.content.Intent;

/**
 * A screen that starts other screens for a result.
 */
public interface IntentLauncher {

    void startActivityForResult(Intent intent, int requestCode);
}
