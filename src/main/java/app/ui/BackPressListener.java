package app.ui;

/**
 * Routes onSlideClosed() to the activity's back handling and always returns false.
 */
public final class BackPressListener extends com.r0adkll.slidr.model.SlidrListenerAdapter {
    public final SwipeBackActivity activity;

    public BackPressListener( SwipeBackActivity activity ) {
        this.activity = activity;
    }

    @Override
    public boolean onSlideClosed() {
        this.activity.onBackPressed();
        return false;
    }
}
