/*
 * Holds one run of description text and whether TutorialAdapter shows it bold or in the
 * primary-dark colour; two pieces are equal when both the text and the flag match.
 */
package app.tutorial.ui;

import java.util.Objects;

public final class TutorialDescriptionPiece {
    public final String text;
    public final boolean bold;

    public TutorialDescriptionPiece(String text, boolean bold) {
        this.text = text;
        this.bold = bold;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TutorialDescriptionPiece)) {
            return false;
        }
        TutorialDescriptionPiece other = (TutorialDescriptionPiece) o;
        if (!Objects.equals(text, other.text)) {
            return false;
        }
        return bold == other.bold;
    }

    @Override
    public int hashCode() {
        // Text "a" with bold true hashes to 97 * 31 + 1 = 3008.
        return text.hashCode() * 31 + (bold ? 1 : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder("TutorialDescriptionPiece(text=").append(text).append(", bold=").append(bold)
                .append(')').toString();
    }
}
