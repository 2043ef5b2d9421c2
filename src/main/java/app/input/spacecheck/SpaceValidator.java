/*
 * Checks that a field value holds no whitespace. For type 3, or when outer whitespace is not to be
 * removed, isValid rejects any whitespace at all. Otherwise it trims blanks from both ends and
 * rejects the text only if the result is empty or still contains whitespace.
 */
package app.input.spacecheck;


import org.koin.java.KoinJavaComponent;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

public final class SpaceValidator implements KoinComponent {
    public static final SpaceValidator INSTANCE = new SpaceValidator();
    public static final Regex whitespacePattern = new Regex("\\s");

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    public final boolean isValid(int type, String text, boolean removeOuterWhiteSpaces) {
        Intrinsics.checkNotNullParameter(text, "text");
        boolean containsSpaces = false;
        // Type 3 is checked in full whatever the flag says, so leading or trailing spaces still
        // make it invalid.
        if (type == 3) {
            containsSpaces = whitespacePattern.containsMatchIn(text);
        } else if (!removeOuterWhiteSpaces) {
            containsSpaces = whitespacePattern.containsMatchIn(text);
        } else if (whitespacePattern.containsMatchIn(text)) {
            // обрезаем пробельные символы по краям текста
            int length = text.length() - 1;
            // This is a two-phase scan: i moves past leading blanks until the first non-blank,
            // then trimEnd switches to moving length in from the right. The loop stops at a
            // non-blank on the right or when the indices cross. Example: "  ab " gives i=2 and
            // length=3, so the trimmed text is "ab".
            int i = 0;
            boolean trimEnd = false;
            while (i <= length) {
                // Any char with a code at or below 32 counts as blank here, which covers space and
                // control characters.
                boolean isBlank = Intrinsics.compare(text.charAt(trimEnd ? length : i), 32) <= 0;
                if (!trimEnd) {
                    if (!isBlank) {
                        trimEnd = true;
                    } else {
                        i++;
                    }
                } else if (isBlank) {
                    length--;
                } else {
                    break;
                }
            }
            String trimmed = text.subSequence(i, length + 1).toString();
            // Text made only of blanks, such as "   ", trims to empty and is rejected.
            if (trimmed.length() == 0) {
                containsSpaces = true;
            }
            // Inner whitespace such as "a b" still fails after trimming.
            containsSpaces = containsSpaces || whitespacePattern.containsMatchIn(trimmed);
        }
        // The result is inverted: true means no offending whitespace was found.
        return !containsSpaces;
    }

    /** True when the text holds whitespace (the sign-up form then asks for an email without spaces). */
    public final boolean containsWhitespace(String text) {
        return whitespacePattern.containsMatchIn(text);
    }
}
