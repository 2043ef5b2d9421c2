/*
 * Opens TutorialActivity directly with FIRST_TIME_LAUNCH false and walks its ViewPager2 one page
 * at a time, comparing each card's name, number and button text with ThemeResolver strings before
 * clicking the card. After four clicks, the activity must be finishing with result code 1337. Each
 * page is checked only after the main looper has run long enough for the pager to reach it.
 */
package org.talnefen.messenger.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.time.Duration;

import app.login.AccountTestBase;
import app.theme.api.ThemeResolver;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.tutorial.TutorialActivity;

/**
 * The key tutorial as the key screen opens it (not the first time) is read step by step in
 * the app's language, its steps numbered 1 to 4; each step's card moves the pager on, the last one
 * closes the tutorial with the result the key screen waits for (1337).
 */
public class KeyTutorialTest extends AccountTestBase {
    @Test
    public void eachStepMovesOnAndTheLastOneClosesTheTutorial() {
        // false takes the route the key screen uses, not the first-launch route.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class).putExtra("FIRST_TIME_LAUNCH", false);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        ThemeResolver texts = KoinJavaComponent.get(ThemeResolver.class);
        ViewPager2 pager = tutorial.findViewById(R.id.viewpager);
        String[] names = {"tutorial1name", "tutorial2name", "tutorial3name", "tutorial4name"};

        assertEquals(texts.getString("howToUse"), ((TextView) tutorial.findViewById(R.id.tutorialTitle)).getText().toString());
        for (int page = 0; page < 4; page++) {
            // One second of looper time lets the previous click's page scroll finish before the
            // current item is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(page, pager.getCurrentItem());
            // ViewPager2's child 0 is its internal RecyclerView; a page's holder exists only once
            // the pager has reached that page.
            View step = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(page).itemView;
            assertEquals(texts.getString(names[page]), ((TextView) step.findViewById(R.id.txvStepName)).getText().toString());
            assertEquals("Stap " + (page + 1), ((TextView) step.findViewById(R.id.txvStepNumber)).getText().toString());
            // Only the fourth page (index 3) shows the close text; the others show next.
            assertEquals(texts.getString(page == 3 ? "closeDialog" : "next"), ((TextView) step.findViewById(R.id.txvButtonText)).getText().toString());
            step.findViewById(R.id.flItem).performClick();
        }

        assertTrue(tutorial.isFinishing());
        assertEquals(1337, shadowOf(tutorial).getResultCode());
    }
}
