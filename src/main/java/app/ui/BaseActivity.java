package app.ui;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Call right after startActivity or finish so that the override applies to that transition.
     */
    public final void applyActivityTransition() {
        this.overridePendingTransition( 2130772033, 2130772034 );
    }

}
