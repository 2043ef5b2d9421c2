/*
 * Contract for a screen host: supplies a Context, starts intents, finishes itself, and applies
 * enter and exit transitions.
 */
package app.nav.intents;

import android.content.Context;
import android.content.Intent;

public interface ActivityHost {
    Context getContext();
    void startActivity(Intent intent);
    void finish();
    void overridePendingTransition(int enter, int exit);
    void applyActivityTransition();
}
