/*
 * Holds one tutorial slide: an image resource, button text, step number, step name and description
 * pieces, all inherited from TutorialStep, with value equality, hashing and a readable form built
 * over those five fields.
 */
package app.tutorial.ui;

import java.util.List;
import java.util.Objects;

/**
 * A tutorial slide; two slides are equal when all five fields are.
 */
final class Tutorial extends TutorialStep {
    public Tutorial(int resource, String buttonText, String stepNumber, String stepName,
            List<TutorialDescriptionPiece> pieceList) {
        super(resource, buttonText, stepNumber, stepName, pieceList);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A TutorialStep that is not a Tutorial never equals one, even with the same five fields.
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

    @Override
    public int hashCode() {
        // Folds the fields in the order equals checks them, adding each hash and multiplying by
        // 31; resource 2 with every other hash 0 gives 2*31^4 = 1847042.
        int result = resource * 31;
        result = (buttonText.hashCode() + result) * 31;
        result = (stepNumber.hashCode() + result) * 31;
        result = (stepName.hashCode() + result) * 31;
        return pieceList.hashCode() + result;
    }

    @Override
    public String toString() {
        // pieceList is printed with its own toString, so each piece appears in the list's
        // bracketed form.
        return new StringBuilder("Tutorial(resource=").append(resource).append(", buttonText=").append(buttonText)
                .append(", stepNumber=").append(stepNumber).append(", stepName=").append(stepName)
                .append(", pieceList=").append(pieceList).append(')').toString();
    }
}
