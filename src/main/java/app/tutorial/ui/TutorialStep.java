package app.tutorial.ui;


import org.koin.java.KoinJavaComponent;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.List;
import java.util.Objects;

/**
 * One tutorial slide: the layout inflated into it, translated button text, step number and name,
 * and styled description pieces.
 */
final class Tutorial implements KoinComponent {
    public final int resource;
    public final String buttonText;
    public final String stepNumber;
    public final String stepName;
    public final List<TutorialDescriptionPiece> pieceList;

    public Tutorial(int resource, String buttonText, String stepNumber, String stepName,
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

    /**
     * All five fields must match. pieceList uses List.equals, so piece order matters.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Tutorial)) {
            return false;
        }
        Tutorial other = (Tutorial) o;
        if (resource != other.resource) {
            return false;
        }
        if (!Objects.equals(buttonText, other.buttonText)) {
            return false;
        }
        if (!Objects.equals(stepNumber, other.stepNumber)) {
            return false;
        }
        if (!Objects.equals(stepName, other.stepName)) {
            return false;
        }
        if (!Objects.equals(pieceList, other.pieceList)) {
            return false;
        }
        return true;
    }

    /**
     * Equals ((((r*31 + h(buttonText))*31 + h(stepNumber))*31 + h(stepName))*31 + h(pieceList)),
     * with int overflow wrapping.
     */
    @Override
    public int hashCode() {
        int result = resource * 31;
        // The string fields and the list are dereferenced directly, so a null field throws here.
        result = (buttonText.hashCode() + result) * 31;
        result = (stepNumber.hashCode() + result) * 31;
        result = (stepName.hashCode() + result) * 31;
        return pieceList.hashCode() + result;
    }

    @Override
    public String toString() {
        return new StringBuilder("Tutorial(resource=").append(resource).append(", buttonText=").append(buttonText)
                .append(", stepNumber=").append(stepNumber).append(", stepName=").append(stepName)
                .append(", pieceList=").append(pieceList).append(')').toString();
    }
}
