package app.ui.contract.intent;

import android.content.Intent;

/**
 * A screen that starts other screens.
 */
public interface IntentSink {

    void startActivity(Intent intent);
}
