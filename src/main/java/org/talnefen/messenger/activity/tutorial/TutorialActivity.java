/*
 * Activity that shows the how-to-use tutorial as pages in a ViewPager2, picking one of two
 * four-step lists from the FIRST_TIME_LAUNCH extra. The adapter is given actions to advance the
 * pager and to finish the tutorial. A close button listener and the back key also end the screen,
 * and an indicator callback follows page changes. The theme resolver and context provider come
 * from Koin, and window colours are reapplied on every resume.
 */
package org.talnefen.messenger.activity.tutorial;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.context.ContextProvider;
import app.tutorial.ui.FinishTutorialAction;
import app.tutorial.ui.IndicatorPageChangeCallback;
import app.tutorial.ui.PagerNextSlideAction;
import app.tutorial.ui.PagerScrollLock;
import app.tutorial.ui.TutorialAdapter;
import app.tutorial.ui.TutorialCloseListener;
import app.tutorial.ui.TutorialStep;
import app.tutorial.ui.TutorialSteps;
import app.security.BaseActivity;
import app.theme.api.ThemeResolver;

import org.koin.core.KoinComponent;

import java.util.List;

import org.talnefen.messenger.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;

public final class TutorialActivity extends BaseActivity implements KoinComponent {

    public static final int NO_RESULT_CODE = 0;

    public boolean isFirstTimeLaunch = true;

    /**
     * Back presses end here; the result is set before finish so that it reaches the caller, and
     * the exit transition runs afterwards.
     */
    public final void finishWithResult() {
        setResult(1337);
        finish();
        applyExitTransition();
    }

    /**
     * Hands this activity to the shared ContextProvider as well as setting the bar colours;
     * onResume calls it again so that the provider points back at this activity after another
     * screen has been shown.
     */
    public final void applyWindowColors() {
        ((ContextProvider)getKoin().get(Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null)).setContext(this);
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.nav_bar));
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        themeFlag = false;
        super.onCreate(savedInstanceState);

        // set the theme
        applyTheme(false, false);

        // Defaults to true, so an intent without the extra gets the first-launch steps ending in
        // beginTutorial; false swaps the second step for thirdTutorial and ends with
        // closeTutorial.
        isFirstTimeLaunch = getIntent().getBooleanExtra("FIRST_TIME_LAUNCH", true);

        setContentView(R.layout.tutorial_activity);
        applyWindowColors();

        // set the title text
        TextView titleView = findViewById(R.id.tutorialTitle);

        ThemeResolver themeResolver = (ThemeResolver) getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);
        titleView.setText(themeResolver.getString("howToUse"));

        List<TutorialStep> tutorialSteps;

        if (isFirstTimeLaunch) {
            tutorialSteps = CollectionsKt.listOf(new TutorialStep[]{
                    TutorialSteps.firstTutorial,
                    TutorialSteps.secondTutorial,
                    TutorialSteps.fourthTutorial,
                    TutorialSteps.beginTutorial
            });
        } else {
            tutorialSteps = CollectionsKt.listOf(new TutorialStep[]{
                    TutorialSteps.firstTutorial,
                    TutorialSteps.thirdTutorial,
                    TutorialSteps.fourthTutorial,
                    TutorialSteps.closeTutorial
            });
        }

        ViewPager2 tutorialWrapper = findViewById(R.id.viewpager);
        // tutorialWrapper and adapterPager both look up R.id.viewpager, so the scroll lock and the
        // adapter act on the same pager.
        PagerScrollLock nextCounter = new PagerScrollLock(tutorialWrapper);

        ViewPager2 adapterPager = findViewById(R.id.viewpager);
        TutorialAdapter adapter = new TutorialAdapter(tutorialSteps, this,
                new PagerNextSlideAction(this, nextCounter),
                new FinishTutorialAction(this)
        );

        adapterPager.setAdapter(adapter);

        ((ImageView) findViewById(R.id.tutorial_close_btn)).setOnClickListener(new TutorialCloseListener(this));

        var pageChangeCallback = new IndicatorPageChangeCallback(this);
        ((ViewPager2) findViewById(R.id.viewpager)).registerOnPageChangeCallback(pageChangeCallback);

        // Navigation Bar
        getWindow().setNavigationBarColor(getResources().getColor(R.color.nav_bar));
    }

    @Override
    public void onResume() {
        super.onResume();
        applyWindowColors();
    }
}
