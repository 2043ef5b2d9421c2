/*
 * Four shared string rules that return an Integer code, or null, chosen by mode. FIRST_RULE and
 * FOURTH_RULE give 1 when InputValidator.isNameLengthValid is false and 0 otherwise. SECOND_RULE
 * always returns null after rejecting null input. THIRD_RULE returns 10, 20 or 0 from two username
 * checks. Other modes throw NullPointerException.
 */
package unnamed;

import app.core.InputValidator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ValidationRule extends Lambda implements Function1 {
    public final int mode;

    public static final ValidationRule FIRST_RULE;

    public static final ValidationRule SECOND_RULE;

    public static final ValidationRule THIRD_RULE;

    public static final ValidationRule FOURTH_RULE;

    @Override
    public final Object invoke(final Object obj) {
        switch (mode) {
            case 0: {
                final String s = (String)obj;
                Intrinsics.checkNotNullParameter(s, "text");
                final InputValidator none = InputValidator.NONE;
                return !InputValidator.isNameLengthValid(s) ? 1 : 0;
            }

            case 1: {
                final String s2 = (String)obj;
                Intrinsics.checkNotNullParameter(s2, "it");
                // The text is checked for null but otherwise ignored, so every non-null string
                // yields null.
                return null;
            }

            case 2: {
                final String s3 = (String)obj;
                Intrinsics.checkNotNullParameter(s3, "text");
                final InputValidator none2 = InputValidator.NONE;
                Intrinsics.checkNotNullParameter(s3, "username");
                int i;
                // Order matters: isUsernameValid is tried first, so a name failing both checks
                // gives 10, and isUsernameAllowed is consulted only for names that pass the first
                // check. 0 means both checks passed.
                if (!InputValidator.isUsernameValid(s3)) {
                    i = 10;
                }
                else if (!InputValidator.isUsernameAllowed(s3)) {
                    i = 20;
                }
                else {
                    i = 0;
                }
                return i;
            }

            case 3: {
                final String s4 = (String)obj;
                Intrinsics.checkNotNullParameter(s4, "text");
                final InputValidator none3 = InputValidator.NONE;
                return !InputValidator.isNameLengthValid(s4) ? 1 : 0;
            }

            default: {
                throw null;
            }
        }
    }

    static {
        FIRST_RULE = new ValidationRule(0);
        SECOND_RULE = new ValidationRule(1);
        THIRD_RULE = new ValidationRule(2);
        FOURTH_RULE = new ValidationRule(3);
    }

    public ValidationRule(final int mode) {
        super(1);
        this.mode = mode;
    }
}
