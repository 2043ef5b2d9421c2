/*
 * Base activity whose helper replaces the pending transition with the app's slide-in and slide-out
 * animations.
 */
package app.ui;

import org.talnefen.messenger.R;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    public final void applyActivityTransition() {
        this.overridePendingTransition( R.anim.animeslidein, R.anim.animeslideout );
    }

}
