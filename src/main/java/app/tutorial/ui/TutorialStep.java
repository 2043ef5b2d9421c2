/*
 * Holds the data for one tutorial page: the layout resource inflated into the slide frame, the
 * button, step-number and name texts, and the description pieces that TutorialAdapter styles;
 * getKoin returns the global Koin container.
 */
package app.tutorial.ui;


import org.koin.java.KoinJavaComponent;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.List;
import java.util.Objects;

public class TutorialStep implements KoinComponent {
    public final int resource;
    public final String buttonText;
    public final String stepNumber;
    public final String stepName;
    public final List<TutorialDescriptionPiece> pieceList;

    public TutorialStep(int resource, String buttonText, String stepNumber, String stepName,
            List<TutorialDescriptionPiece> pieceList) {
        this.resource = resource;
        this.buttonText = buttonText;
        this.stepNumber = stepNumber;
        this.stepName = stepName;
        this.pieceList = pieceList;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
