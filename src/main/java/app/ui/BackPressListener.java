package app.ui;

/**
 * Routes d() to the activity's back handling and always returns false.
 */
public final class BackPressListener extends s.n.a.c.d {
    public final SwipeBackActivity activity;

    public BackPressListener( SwipeBackActivity activity ) {
        this.activity = activity;
    }

    @Override
    public boolean d() {
        this.activity.onBackPressed();
        return false;
    }
}
