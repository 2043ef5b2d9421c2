/*
 * Full-screen pager activity that shows attachments page by page from a GalleryConfig parceled
 * into its start intent. Lifecycle events, menu clicks and page changes go to an
 * AttachmentPreviewPresenter, which drives the screen back through the AttachmentPreviewView
 * methods here: adapter, header text, progress and navigation. dispatchTouchEvent sees each touch
 * before the pager. Once the SwipeGestureDetector reports a vertical drag, the pager follows the
 * finger and the background fades. On release it either snaps back or shrinks out and runs
 * FinishWithResultTask. PlayerPool gets the current page on each settled scroll or selection, and
 * its VideoView is paused in onPause.
 */
package org.talnefen.messenger.activity.imagegallery;

import android.app.Activity;
import org.koin.java.KoinJavaComponent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import app.core.types.pref.PreferenceKey;
import app.ui.contract.ScreenHost;
import app.core.DateHelper;
import app.core.KeyboardDismisser;
import app.navigation.drawer.SwipeGestureDetector;
import app.gallery.tasks.AttachmentPreviewPresenter;
import app.gallery.tasks.AttachmentPreviewPresenterImpl;
import app.gallery.tasks.AttachmentPreviewView;
import app.gallery.tasks.ClearLoadingFlagTask;
import app.gallery.tasks.ClearLoadingTask;
import app.gallery.tasks.FinishWithResultTask;
import app.gallery.tasks.GalleryConfig;
import app.gallery.tasks.InvokeFunctionTask;
import app.gallery.tasks.ShowLoadingTask;
import app.interaction.AppInteractionManager;
import app.security.BaseActivity;
import app.theme.api.ThemeResolver;
import app.ui.runnables.AttachmentPagerAdapter;
import app.widget.player.PlayerPool;
import app.di.KoinHolder;
import shared.bus.events.SwipeLockEvent;

import org.greenrobot.eventbus.Subscribe;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.chat.ChatView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Implements SwipeCallback so the SwipeGestureDetector created in onCreate with this activity can
 * report the first drag direction through onSwipeChanged.
 */
public final class GalleryView extends BaseActivity implements AttachmentPreviewView, SwipeGestureDetector.SwipeCallback {
    /**
     * Built with this activity; the page callback sets its current position and onPause pauses its
     * view.
     */
    public final PlayerPool playerPool = new PlayerPool(this);
    /**
     * Signed vertical distance of the latest drag in pixels, rawY minus startY; read on release
     * against dismissThreshold and not reset there.
     */
    public float dragOffset;
    /**
     * Assigned at the end of onCreate; touch handling throws the uninitialized-property exception
     * if it is still null.
     */
    public SwipeGestureDetector angleDetector;
    /**
     * Tri-state: null until the detector reports a direction for the current gesture, then fixed
     * until the next down or release, because onSwipeChanged ignores later reports.
     */
    public Boolean horizontalSwipe;
    /**
     * Raw screen Y where the gesture started; 0 means unset, and the first vertical move then uses
     * its own Y as the start.
     */
    public float startY;
    /**
     * Set in onCreate and cleared in onDestroy, so every caller checks it for null before use.
     */
    public AttachmentPreviewPresenter presenter;
    public GalleryConfig config;
    /**
     * Copied from config in onCreate; while true, the name and time header stays hidden whatever
     * visibility is asked for.
     */
    public boolean newMessageAttachments;
    /**
     * Set from SwipeLockEvent and cleared when a new page is selected; while true, moves go
     * straight to the pager without the drag-to-dismiss handling.
     */
    public boolean swipeLocked;

    public static final GalleryView instance = null;
    /** Cleared when the pager's return or dismiss animation starts, set when it ends. */
    public boolean isLoading;
    /** Progress shown for the current load, restarted at 0 by ShowLoadingTask. */
    public float loadingProgress;
    /**
     * 15 dp converted with the system display density: on a density-3 screen this is 45 px, so a
     * release after a vertical drag of 45 px or more dismisses instead of snapping back.
     */
    public final int dismissThreshold = (int) (15 * Resources.getSystem().getDisplayMetrics().density);
    /**
     * When false, moves bypass the vertical drag handling in the same way as swipeLocked.
     */
    public boolean swipeEnabled = true;
    /**
     * Registered in onResume and unregistered in onPause, so page events reach the pool and the
     * presenter only while the activity is resumed.
     */
    public final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // An offset of 0 px means the pager has settled exactly on position, so only settled
            // positions become the pool's current one.
            if (positionOffsetPixels == 0) {
                GalleryView.this.playerPool.setCurrent(position);
            }
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            GalleryView.this.playerPool.setCurrent(position);
            AttachmentPreviewPresenter attachmentPreviewPresenter = GalleryView.this.presenter;
            if (attachmentPreviewPresenter != null) {
                attachmentPreviewPresenter.showPosition(position);
            }
            // A lock raised on one page does not carry over to the next.
            GalleryView.this.swipeLocked = false;
        }
    };

    static {
        new SimpleDateFormat("dd.MM.yyyy");
    }

    /**
     * onCreate reads the config back under the same "GALLERY_CONFIGURATION" key and fails its
     * not-null check if the extra is absent, so the start intent must carry it.
     */
    public static final Intent createIntent(Context context, GalleryConfig galleryConfig) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(galleryConfig, "config");
        Intent intent = new Intent(context, GalleryView.class);
        PreferenceKey preferenceKey = PreferenceKey.GALLERY_CONFIGURATION;
        intent.putExtra("GALLERY_CONFIGURATION", galleryConfig);
        // 65536 is Intent.FLAG_ACTIVITY_NO_ANIMATION, so the system skips its own transition when
        // the gallery opens.
        intent.addFlags(65536);
        return intent;
    }

    @Override
    public void launchPicker(int requestCode, String mimeType, String title) {
        Intrinsics.checkNotNullParameter(this, "this");
        KoinHolder.openPicker(this, requestCode, mimeType, title);
    }

    @Override
    public void onFileNotSupported() {
        // 4 is View.INVISIBLE: the header is hidden, the status line shows the localized "loading"
        // text, and the menu is rebuilt.
        setHeaderVisibility(4);
        ((TextView) findViewById(R.id.image_holder_status)).setText(getLocalizedString("loading"));
        invalidateOptionsMenu();
    }

    @Override
    public PlayerPool getPlayerPool() {
        return this.playerPool;
    }

    @Override
    public void onSwipeChanged(boolean horizontal) {
        // Only the first report per gesture is kept, so later angle changes cannot flip a drag
        // already classed as vertical or horizontal.
        if (horizontalSwipe == null) {
            horizontalSwipe = horizontal;
        }
    }


    @Override
    public void launchAuthorized(final Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Starting is routed through navigationGuard, with a check object and a start callback
        // both built from the intent, instead of calling startActivity directly.
        navigationGuard.guardNavigation(this, new AuthorizationIntentCheck(intent), new StartActivityCallback(this, intent));
    }

    @Override
    public void setAdapterAndPosition(AttachmentPagerAdapter attachmentPagerAdapter, int position) {
        // The adapter is installed before setCurrentItem so the target position is resolved
        // against the new item count; false jumps there without a scroll animation.
        Intrinsics.checkNotNullParameter(attachmentPagerAdapter, "galleryPagerAdapter");
        ((ViewPager2) findViewById(R.id.viewPager)).setAdapter(attachmentPagerAdapter);
        ((ViewPager2) findViewById(R.id.viewPager)).setCurrentItem(position, false);
    }

    @Override
    public void showSavingProgress() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.image_holder_progress);
        // The null check lets a layout without this progress view skip the call.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void postAction(Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        // Wraps the Kotlin function in a Runnable so callers on any thread have it run on the UI
        // thread.
        runOnUiThread(new InvokeFunctionTask(action));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Becomes true only for a two-finger event while the pager is untranslated.
        boolean atRest = false;
        Intrinsics.checkNotNull(motionEvent);
        int pointerCount = motionEvent.getPointerCount();
        int actionMasked = motionEvent.getActionMasked();
        // 1 is ACTION_UP and 6 is ACTION_POINTER_UP, so lifting the last finger, or any finger of
        // a multi-touch gesture, ends the drag here before pointer counts are checked.
        if (actionMasked == 1 || actionMasked == 6) {
            // A short drag snaps back, a longer one dismisses the gallery
            if (Math.abs(dragOffset) < dismissThreshold) {
                ((ViewPager2) findViewById(R.id.viewPager)).animate().translationY(0.0f).withStartAction(new ClearLoadingTask(this)).withEndAction(new ShowLoadingTask(this)).setDuration(200);
                ((TextView) findViewById(R.id.image_holder_status)).setVisibility(View.VISIBLE);
                ((Toolbar) findViewById(R.id.toolbar)).setVisibility(View.VISIBLE);
                // Goes through setHeaderVisibility, so the header stays hidden when
                // newMessageAttachments is true.
                setHeaderVisibility(View.VISIBLE);
                setBackgroundAlpha(255);
            } else {
                ((ViewPager2) findViewById(R.id.viewPager)).animate().scaleX(0.3f).scaleY(0.3f).alpha(0.0f).setDuration(200).withStartAction(new ClearLoadingFlagTask(this)).withEndAction(new FinishWithResultTask(this));
            }
            // Clearing startY, the direction and the detector's down point makes the next gesture
            // classify from scratch.
            startY = 0.0f;
            horizontalSwipe = null;
            SwipeGestureDetector swipeGestureDetector = angleDetector;
            if (swipeGestureDetector == null) {
                Intrinsics.throwUninitializedPropertyAccessException("angleDetector");
                throw null;
            }
            swipeGestureDetector.downX = 0.0f;
            swipeGestureDetector.downY = 0.0f;
            return super.dispatchTouchEvent(motionEvent);
        } else if (pointerCount > 2) {
            return true;
        } else {
            // Two-finger events pass through only while the pager sits at translation 0; during a
            // drag they are swallowed, so a second finger cannot disturb the drag.
            if (pointerCount == 2) {
                if (((ViewPager2) findViewById(R.id.viewPager)).getTranslationY() == 0.0f) {
                    atRest = true;
                }
                if (atRest) {
                    return super.dispatchTouchEvent(motionEvent);
                }
                return true;
            }
            // 0 is ACTION_DOWN: the detector records the down point, and startY and the direction
            // are reset for the new gesture.
            if (actionMasked == 0) {
                SwipeGestureDetector swipeGestureDetector2 = angleDetector;
                if (swipeGestureDetector2 != null) {
                    swipeGestureDetector2.onTouchEvent(motionEvent);
                    startY = motionEvent.getRawY();
                    horizontalSwipe = null;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("angleDetector");
                    throw null;
                }
            }
            // 2 is ACTION_MOVE.
            if (actionMasked == 2) {
                if (swipeLocked || !swipeEnabled) {
                    return super.dispatchTouchEvent(motionEvent);
                }
                // While the direction is unknown, each move goes to the detector, which can then
                // call onSwipeChanged; the move itself still reaches the pager below.
                if (horizontalSwipe == null) {
                    SwipeGestureDetector swipeGestureDetector3 = angleDetector;
                    if (swipeGestureDetector3 != null) {
                        swipeGestureDetector3.onTouchEvent(motionEvent);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("angleDetector");
                        throw null;
                    }
                } else if (Intrinsics.areEqual(horizontalSwipe, false)) {
                    float rawY = motionEvent.getRawY();
                    if (startY == 0.0f) {
                        startY = rawY;
                    }
                    ((ViewPager2) findViewById(R.id.viewPager)).animate().translationY(rawY - startY).setDuration(0);
                    // The pager was moved by the same rawY minus startY with duration 0, so it
                    // tracks the finger with no lag.
                    float offset = rawY - startY;
                    dragOffset = offset;
                    // The background loses one alpha step per 3 px of drag, so 300 px gives 255 -
                    // 100 = 155. Past 615 px the value is 50 or less and is not applied, so the
                    // last alpha above 50 stays.
                    int alpha = (int) (255 - Math.abs((startY - rawY) / 3));
                    if (alpha > 50) {
                        setBackgroundAlpha(alpha);
                    }
                    ((TextView) findViewById(R.id.image_holder_status)).setVisibility(View.INVISIBLE);
                    ((Toolbar) findViewById(R.id.toolbar)).setVisibility(View.INVISIBLE);
                    setHeaderVisibility(View.INVISIBLE);
                    // Consumed, so the pager does not also scroll with the vertical drag.
                    return true;
                }
            }
            return super.dispatchTouchEvent(motionEvent);
        }
    }

    @Override
    public void launchIntent(final Intent intent, final int requestCode) {
        navigationGuard.guardNavigation(this, new AuthorizationIntentCheck(intent), new StartActivityForResultCallback(this, intent, requestCode));
    }

    @Override
    public void showFileInfo(String author, Calendar date, int index, int total) {
        Intrinsics.checkNotNullParameter(author, "author");
        Intrinsics.checkNotNullParameter(date, "date");
        ((TextView) findViewById(R.id.image_holder_name)).setText(author);
        setHeaderVisibility(View.VISIBLE);
        // A time of 0 means no timestamp; the time is also hidden for new-message attachments.
        if (date.getTimeInMillis() == 0 || newMessageAttachments) {
            ((TextView) findViewById(R.id.image_holder_time)).setVisibility(View.INVISIBLE);
        } else {
            TextView textView = (TextView) findViewById(R.id.image_holder_time);
            DateHelper dateHelper = DateHelper.instance;
            long timeInMillis = date.getTimeInMillis();
            String dateText;
            // Today shows the time only, yesterday prefixes the theme's "yesterday" string, and
            // any other day uses pingReceiver.formatDate.
            if (dateHelper.isToday(timeInMillis)) {
                dateText = dateHelper.formatTime(timeInMillis);
            } else if (dateHelper.isYesterday(timeInMillis)) {
                dateText = ((ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getString("yesterday")
                        + " " + dateHelper.formatTime(timeInMillis);
            } else {
                dateText = DateHelper.pingReceiver.formatDate(timeInMillis);
                Intrinsics.checkNotNullExpressionValue(dateText, "pingReceiver.getDay(date)");
            }
            textView.setText(dateText);
            ((TextView) findViewById(R.id.image_holder_time)).setVisibility(0);
        }
        TextView textView2 = (TextView) findViewById(R.id.image_holder_status);
        String pattern = "%d %s %d";
        // Index is zero-based: index 2 with total 7 shows "3", the localized "imagesFrom" text,
        // then "7".
        Object[] objArr = {Integer.valueOf(index + 1), getLocalizedString("imagesFrom"), Integer.valueOf(total)};
        String format = String.format(pattern, Arrays.copyOf(objArr, objArr.length));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        textView2.setText(format);
        GalleryConfig galleryConfig = config;
        if (galleryConfig == null) {
            Intrinsics.throwUninitializedPropertyAccessException("config");
            throw null;
        } else if (galleryConfig.newMessageAttachments) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Applies to the name and time views only; newMessageAttachments forces 4, View.INVISIBLE.
     */
    public final void setHeaderVisibility(int visibility) {
        if (newMessageAttachments) {
            setInfoVisibility(4);
        } else {
            setInfoVisibility(visibility);
        }
    }

    /**
     * Drawable alpha runs from 0, transparent, to 255, opaque; the drawable is set back on the
     * root view after the change.
     */
    public final void setBackgroundAlpha(int alpha) {
        Drawable background = ((RelativeLayout) findViewById(R.id.root)).getBackground();
        background.setAlpha(alpha);
        ((RelativeLayout) findViewById(R.id.root)).setBackground(background);
    }

    public final void setInfoVisibility(int visibility) {
        ((TextView) findViewById(R.id.image_holder_name)).setVisibility(visibility);
        ((TextView) findViewById(R.id.image_holder_time)).setVisibility(visibility);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AppInteractionManager.INSTANCE.stopForegroundService();
        AttachmentPreviewPresenter attachmentPreviewPresenter = presenter;
        if (attachmentPreviewPresenter != null) {
            // Results are forwarded to the presenter after the foreground service is stopped, as
            // in onCreate.
            attachmentPreviewPresenter.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter is also a ScreenHost, so it is asked to refresh before the result is
        // built.
        ScreenHost screenHost = presenter;
        if (screenHost != null) {
            screenHost.refreshScreen();
        }
        AttachmentPreviewPresenter attachmentPreviewPresenter = presenter;
        // -1 is RESULT_OK; the result is set before super.onBackPressed so the caller receives the
        // presenter's intent, or no data once the presenter is gone.
        setResult(-1, attachmentPreviewPresenter == null ? null : attachmentPreviewPresenter.getResultIntent());
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Set before super.onCreate and passed to applyTheme below.
        backgroundTransparent = false;
        super.onCreate(bundle);
        // The extras class loader is pointed at the loader of GalleryConfig's CREATOR class so the
        // parcelable can be rebuilt from the intent.
        getIntent().setExtrasClassLoader(GalleryConfig.CREATOR.getClass().getClassLoader());
        Intent intent = getIntent();
        PreferenceKey preferenceKey = PreferenceKey.GALLERY_CONFIGURATION;
        Object parcelableExtra = intent.getParcelableExtra("GALLERY_CONFIGURATION");
        Intrinsics.checkNotNull(parcelableExtra);
        GalleryConfig galleryConfig = (GalleryConfig) parcelableExtra;
        // Must be set before the presenter is built; onCreateOptionsMenu and showFileInfo throw if
        // config is still null.
        config = galleryConfig;
        this.newMessageAttachments = galleryConfig.newMessageAttachments;
        // The presenter gets this activity as its view and the config that chooses its mode.
        presenter = new AttachmentPreviewPresenterImpl(this, galleryConfig);
        applyTheme(false, backgroundTransparent);
        setContentView(R.layout.image_holder);
        applyWindowColors();
        // Starts fully opaque; drags lower the alpha and a snap-back restores 255.
        setBackgroundAlpha(255);
        KeyboardDismisser.install(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setDisplayShowHomeEnabled(true);
        }
        ActionBar supportActionBar3 = getSupportActionBar();
        if (supportActionBar3 != null) {
            supportActionBar3.setDisplayShowTitleEnabled(false);
        }
        // Runs only after the layout and toolbar exist, so any view callbacks the presenter makes
        // can find their views.
        AttachmentPreviewPresenter attachmentPreviewPresenter = presenter;
        if (attachmentPreviewPresenter != null) {
            attachmentPreviewPresenter.onCreate();
        }
        angleDetector = new SwipeGestureDetector(this);
        AppInteractionManager.INSTANCE.stopForegroundService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        GalleryConfig galleryConfig = config;
        if (galleryConfig == null) {
            Intrinsics.throwUninitializedPropertyAccessException("config");
            throw null;
        } else if (galleryConfig.newMessageAttachments) {
            getMenuInflater().inflate(R.menu.menu_attachment_preview, menu);
            menu.findItem(R.id.menu_attachment_addText).setTitle(getLocalizedString("add"));
            return true;
        } else {
            getMenuInflater().inflate(R.menu.menu_gif_holder, menu);
            menu.findItem(R.id.image_holder_save).setTitle(getLocalizedString("save"));
            menu.findItem(R.id.image_holder_share).setTitle(getLocalizedString("send"));
            return true;
        }
    }

    @Override
    public void onDestroy() {
        ScreenHost screenHost = presenter;
        if (screenHost != null) {
            screenHost.onPause();
        }
        // Nulling the presenter after its last call makes later menu, back and result callbacks
        // skip it through their null checks.
        presenter = null;
        ViewPager2 viewPager2 = (ViewPager2) findViewById(R.id.viewPager);
        if (viewPager2 != null) {
            // Detaching the adapter releases the pager's pages before the activity goes away.
            viewPager2.setAdapter(null);
        }
        super.onDestroy();
    }

    @Subscribe
    public final void onSwipeLock(SwipeLockEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // The lock state comes straight from the event; onPageSelected clears it.
        this.swipeLocked = event.locked;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // Returns true for every item, including ids not listed here.
        switch (menuItem.getItemId()) {
            case R.id.image_holder_save:
                AttachmentPreviewPresenter attachmentPreviewPresenter = presenter;
                if (attachmentPreviewPresenter == null) {
                    break;
                } else {
                    attachmentPreviewPresenter.onSaveClicked();
                    break;
                }
            case R.id.image_holder_share:
                AttachmentPreviewPresenter attachmentPreviewPresenter2 = presenter;
                if (attachmentPreviewPresenter2 == null) {
                    break;
                } else {
                    attachmentPreviewPresenter2.onShareClicked();
                    break;
                }
            case R.id.menu_attachment_addText:
                AttachmentPreviewPresenter attachmentPreviewPresenter3 = presenter;
                if (attachmentPreviewPresenter3 != null) {
                    attachmentPreviewPresenter3.onSelectToggle();
                }
                // Rebuilt after the toggle so onPrepareOptionsMenu can show the file icon for the
                // new state.
                invalidateOptionsMenu();
                break;
            case android.R.id.home:
                // The toolbar's up arrow acts like back, so it also sets the result.
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        ScreenHost screenHost = presenter;
        if (screenHost != null) {
            screenHost.onStop();
        }
        // Stops the pool's current video while the activity is not in front.
        VideoView videoView = playerPool.view;
        if (videoView != null) {
            videoView.pause(false);
        }
        ((ViewPager2) findViewById(R.id.viewPager)).unregisterOnPageChangeCallback(this.pageChangeCallback);
        // The page callback was removed just above and is added again in onResume.
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        AttachmentPreviewPresenter attachmentPreviewPresenter = presenter;
        // The Boolean comparison is false when the presenter is null, so the items are hidden only
        // when a presenter reports an attachment preview.
        if (Intrinsics.areEqual(attachmentPreviewPresenter == null ? null : Boolean.valueOf(attachmentPreviewPresenter.isAttachmentPreview()), true)) {
            // Each lookup is null-checked because only one of the two menus is inflated, and it
            // lacks some of these ids.
            MenuItem findItem = menu == null ? null : menu.findItem(R.id.image_holder_save);
            if (findItem != null) {
                findItem.setVisible(false);
            }
            MenuItem findItem2 = menu == null ? null : menu.findItem(R.id.image_holder_share);
            if (findItem2 != null) {
                findItem2.setVisible(false);
            }
            MenuItem findItem3 = menu == null ? null : menu.findItem(R.id.menu_attachment_addText);
            if (findItem3 != null) {
                findItem3.setVisible(false);
            }
            return super.onPrepareOptionsMenu(menu);
        }
        GalleryConfig galleryConfig = config;
        if (galleryConfig == null) {
            Intrinsics.throwUninitializedPropertyAccessException("config");
            throw null;
        } else if (galleryConfig.newMessageAttachments) {
            MenuItem findItem4 = menu == null ? null : menu.findItem(R.id.menu_attachment_addText);
            if (findItem4 != null) {
                AttachmentPreviewPresenter attachmentPreviewPresenter2 = presenter;
                Drawable drawable = null;
                if (attachmentPreviewPresenter2 != null) {
                    drawable = attachmentPreviewPresenter2.getFileIcon();
                }
                // The icon is cleared to null when the presenter is gone.
                findItem4.setIcon(drawable);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        ScreenHost screenHost = presenter;
        if (screenHost != null) {
            screenHost.onResume();
        }
        ViewPager2 viewPager2 = (ViewPager2) findViewById(R.id.viewPager);
        if (viewPager2 != null) {
            AttachmentPreviewPresenter attachmentPreviewPresenter = presenter;
            // Restores the presenter's position, or 0 without a presenter, before the callback is
            // registered, so this jump never reaches onPageSelected.
            viewPager2.setCurrentItem(attachmentPreviewPresenter == null ? 0 : attachmentPreviewPresenter.getPosition(), false);
        }
        ((ViewPager2) findViewById(R.id.viewPager)).registerOnPageChangeCallback(this.pageChangeCallback);
        super.onResume();
    }

    @Override
    public void onStart() {
        ScreenHost screenHost = presenter;
        if (screenHost != null) {
            screenHost.onStart();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        ScreenHost screenHost = presenter;
        if (screenHost != null) {
            screenHost.onDestroy();
        }
        super.onStop();
    }

    @Override
    public String getPickerTitle() {
        // The picker title is ChatView's fully qualified class name.
        String name = ChatView.class.getName();
        Intrinsics.checkNotNullExpressionValue(name, "ChatView::class.java.name");
        return name;
    }

    @Override
    public void hideSavingProgress() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.image_holder_progress);
        if (progressBar != null) {
            // GONE, unlike INVISIBLE, also frees the bar's layout space.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
