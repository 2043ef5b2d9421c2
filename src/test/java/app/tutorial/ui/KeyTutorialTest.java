package app.tutorial.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import app.login.AccountTestBase;

import kotlin.Unit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.talnefen.messenger.R;

/**
 * Job 18: the key tutorial (the steps the key screen shows after the first time) is read page by
 * page in the app's language; each step's button moves on, the last one closes the tutorial.
 */
public class KeyTutorialTest extends AccountTestBase {
    @Test
    public void eachStepMovesOnAndTheLastOneClosesTheTutorial() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager2 pager = new ViewPager2(activity);
        activity.setContentView(pager);
        List<Integer> movedOn = new ArrayList<>();
        List<String> closed = new ArrayList<>();
        pager.setAdapter(new TutorialAdapter(List.of(TutorialSteps.firstTutorial, TutorialSteps.thirdTutorial, TutorialSteps.fourthTutorial, TutorialSteps.closeTutorial), activity,
                position -> {
                    movedOn.add(position);
                    pager.setCurrentItem(position + 1, false);
                    return Unit.INSTANCE;
                },
                () -> {
                    closed.add("closed");
                    return Unit.INSTANCE;
                }));
        String[] names = {"tutorial1name", "tutorial2name", "tutorial3name", "tutorial4name"};

        for (int page = 0; page < 4; page++) {
            shadowOf(Looper.getMainLooper()).idle();
            View step = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(page).itemView;
            assertEquals(text(names[page]), ((TextView) step.findViewById(R.id.txvStepName)).getText().toString());
            assertEquals(text(page == 3 ? "closeDialog" : "next"), ((TextView) step.findViewById(R.id.txvButtonText)).getText().toString());
            step.findViewById(R.id.flItem).performClick();
        }

        assertEquals(List.of(0, 1, 2), movedOn);
        assertEquals(List.of("closed"), closed);
    }
}
