/*
 * Validates text fields with fixed regexes and length limits. The boolean checks answer yes or no.
 * validateUsername and validatePassword share result codes: 0 passes, 1 whitespace, 2 a character
 * outside the allowed set (username only), 3 too short, 4 too long.
 */
package app.core;

import androidx.core.util.PatternsCompat;

import app.input.spacecheck.SpaceValidator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

public final class InputValidator {
    public static final InputValidator NONE = null;

    public static final Regex WHITESPACE = new Regex("\\s");

    public static final Regex USERNAME_PATTERN = new Regex("^[a-zA-Z0-9_]{5,50}$");

    public static final Regex EMAIL_PATTERN = new Regex("\\w+([\\.-]?\\w+)*@\\w+([\\.-]?\\w+)*\\.\\w{2,4}");

    /**
     * Matches Latin and Cyrillic letters (ё included, case ignored), dot and hyphen, 1 to 50
     * characters; digits and spaces fail.
     */
    public static final Regex CYRILLIC_NAME_PATTERN = new Regex("^[a-zа-я.ё-]{1,50}$", RegexOption.IGNORE_CASE);

    public static final boolean isValidEmail(String email) {
        Intrinsics.checkNotNullParameter(email, "email");
        // Both conditions must hold: a match of the platform e-mail pattern and no whitespace
        // character anywhere in the text.
        return PatternsCompat.EMAIL_ADDRESS.matcher(email).matches() && !WHITESPACE.containsMatchIn(email);
    }

    public static final boolean isValidName(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return CYRILLIC_NAME_PATTERN.matches(name);
    }

    public static final boolean isNameLengthValid(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // Counts UTF-16 chars, so for ordinary letters these bounds agree with the {1,50} in
        // CYRILLIC_NAME_PATTERN.
        return 1 <= name.length() && 50 >= name.length();
    }

    public static final int validateUsername(String username) {
        boolean isWhitespace;
        Intrinsics.checkNotNullParameter(username, "username");
        int end = username.length() - 1;
        int start = 0;
        int result = 0;
        boolean startFound = false;
        // trim leading and trailing whitespace
        while (start <= end) {
            // Any char with code 32 or below counts as blank, as in String.trim. start moves right
            // until the first non-blank, then end moves left until the last one.
            if (Intrinsics.compare(username.charAt(!startFound ? start : end), 32) <= 0) {
                isWhitespace = true;
            } else {
                isWhitespace = false;
            }
            if (!startFound) {
                if (!isWhitespace) {
                    startFound = true;
                } else {
                    start++;
                }
            } else if (!isWhitespace) {
                break;
            } else {
                end--;
            }
        }
        // Only the trimmed text goes to SpaceValidator's pattern; the length and character checks
        // below use the untrimmed username.
        if (SpaceValidator.whitespacePattern.containsMatchIn((CharSequence) username.subSequence(start, end + 1).toString())) {
            result = 1;
        } else if (!isUsernameLongEnough(username)) {
            result = 3;
        } else if (!isUsernameNotTooLong(username)) {
            result = 4;
        } else {
            Intrinsics.checkNotNullParameter(username, "username");
            // Allows only ASCII letters, digits and underscore. The length is already known to fit
            // here, so a failure means a disallowed character.
            if (!USERNAME_PATTERN.matches(username)) {
                result = 2;
            } else {
                result = 0;
            }
        }
        return result;
    }

    public static final boolean isUsernameNotTooLong(String username) {
        Intrinsics.checkNotNullParameter(username, "username");
        return username.length() <= 50;
    }

    public static final boolean isUsernameLongEnough(String username) {
        Intrinsics.checkNotNullParameter(username, "username");
        return username.length() >= 5;
    }

    public static final int validatePassword(String password) {
        Intrinsics.checkNotNullParameter(password, "password");
        // Whitespace is checked before length, so "a b" returns 1 rather than 3.
        if (WHITESPACE.containsMatchIn(password)) {
            return 1;
        }
        Intrinsics.checkNotNullParameter(password, "password");
        if (password.length() >= 8) {
            Intrinsics.checkNotNullParameter(password, "password");
            if (password.length() <= 50) {
                return 0;
            }
            return 4;
        }
        return 3;
    }
}
