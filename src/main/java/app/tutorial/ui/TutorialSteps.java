/*
 * Builds the fixed set of tutorial pages once, as static fields of a singleton, translating each
 * text key through the ResourceService resolved from the global Koin container. createStep turns a
 * layout id, three text keys and any number of key and bold-flag pairs into a page object whose
 * pieces TutorialAdapter later styles. Koin must already be started and provide a ResourceService
 * when this class first loads, because every field is built in the static initializer.
 */
package app.tutorial.ui;


import org.koin.java.KoinJavaComponent;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.ArrayList;

import app.theme.api.ResourceService;
import org.talnefen.messenger.R;
import kotlin.Pair;
import kotlin.jvm.internal.Reflection;

public final class TutorialSteps implements KoinComponent {
    /**
     * INSTANCE is declared before the static block, so it is already assigned when that block
     * calls createStep; moved below the block, it would still be null there.
     */
    public static final TutorialSteps INSTANCE = new TutorialSteps();
    public static final Tutorial firstTutorial;
    public static final Tutorial secondTutorial;
    public static final Tutorial thirdTutorial;
    public static final Tutorial fourthTutorial;
    public static final Tutorial beginTutorial;
    public static final Tutorial closeTutorial;

    static {
        firstTutorial = INSTANCE.createStep(
                R.layout.layout_first_tutorial,
                "next",
                "tutorial1step",
                "tutorial1name",
                new Pair<>("tutorial1piece1", Boolean.FALSE),
                new Pair<>("tutorial1piece2", Boolean.TRUE));

        secondTutorial = INSTANCE.createStep(
                R.layout.layout_second_tutorial,
                "next",
                "tutorial2step",
                "tutorial2name",
                new Pair<>("tutorial2_1piece1", Boolean.FALSE),
                new Pair<>("tutorial2_1piece2", Boolean.TRUE),
                new Pair<>("tutorial2_1piece3", Boolean.FALSE),
                new Pair<>("tutorial2_1piece4", Boolean.TRUE));

        // This page reuses the second page's step number and name keys, so both pages show the
        // same header with different slides and text.
        thirdTutorial = INSTANCE.createStep(
                R.layout.layout_second_second_tutorial,
                "next",
                "tutorial2step",
                "tutorial2name",
                new Pair<>("tutorial2_2piece1", Boolean.FALSE),
                new Pair<>("tutorial2_2piece2", Boolean.TRUE),
                new Pair<>("tutorial2_2piece3", Boolean.FALSE));

        fourthTutorial = INSTANCE.createStep(
                R.layout.layout_third_tutorial,
                "next",
                "tutorial3step",
                "tutorial3name",
                new Pair<>("tutorial3", Boolean.FALSE));

        beginTutorial = INSTANCE.createStep(
                R.layout.layout_fourth_tutorial,
                "begin",
                "tutorial4step",
                "tutorial4name",
                new Pair<>("tutorial4piece1", Boolean.FALSE),
                new Pair<>("tutorial4piece2", Boolean.TRUE),
                new Pair<>("tutorial4piece3", Boolean.FALSE));

        // Uses the same layout, header and pieces as beginTutorial; only the button text key
        // differs.
        closeTutorial = INSTANCE.createStep(
                R.layout.layout_fourth_tutorial,
                "closeDialog",
                "tutorial4step",
                "tutorial4name",
                new Pair<>("tutorial4piece1", Boolean.FALSE),
                new Pair<>("tutorial4piece2", Boolean.TRUE),
                new Pair<>("tutorial4piece3", Boolean.FALSE));
    }

    public final Tutorial createStep(int resourceId, String buttonText, String tutorialStep, String tutorialName,
            Pair<String, Boolean>... pieces) {
        ArrayList<TutorialDescriptionPiece> list = new ArrayList<>();
        // Each pair's first value is a text key and its second is the bold flag:
        // ("tutorial1piece1", FALSE) becomes a piece with the translated text, shown in the colour
        // span.
        for (Pair<String, Boolean> piece : pieces) {
            list.add(new TutorialDescriptionPiece(translate(piece.getFirst()), piece.getSecond().booleanValue()));
        }
        return new Tutorial(resourceId, translate(buttonText), translate(tutorialStep), translate(tutorialName),
                list);
    }

    public final String translate(String key) {
        // The service is looked up on every call, with no qualifier or parameters.
        return ((ResourceService) getKoin().get(Reflection.getOrCreateKotlinClass(ResourceService.class), null, null)).getString(key);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
