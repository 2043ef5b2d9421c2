/*
 * Four shared string checks that return a Boolean, picked by mode. FIRST_CHECK and SECOND_CHECK
 * both return InputValidator.isValidName for the text. THIRD_CHECK trims leading and trailing
 * characters with code up to 32 and passes the rest to isValidEmail. FOURTH_CHECK is true only
 * when validateUsername returns 0. Each check rejects null text, and other modes throw
 * NullPointerException.
 */
package unnamed;

import app.core.InputValidator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TextValidator extends Lambda implements Function1 {
    public final int mode;

    public static final TextValidator FIRST_CHECK;

    public static final TextValidator SECOND_CHECK;

    public static final TextValidator THIRD_CHECK;

    public static final TextValidator FOURTH_CHECK;

    @Override
    public final Object invoke(final Object obj) {
        boolean result = false;
        int whitespace = 0;
        switch (mode) {
            case 0: {
                final String s = (String)obj;
                Intrinsics.checkNotNullParameter(s, "text");
                final InputValidator none = InputValidator.NONE;
                return InputValidator.isValidName(s);
            }

            case 1: {
                final String s2 = (String)obj;
                Intrinsics.checkNotNullParameter(s2, "text");
                final InputValidator none2 = InputValidator.NONE;
                return InputValidator.isValidName(s2);
            }

            case 2: {
                final String s3 = (String)obj;
                Intrinsics.checkNotNullParameter(s3, "text");
                final InputValidator none3 = InputValidator.NONE;
                // Trim whitespace from both ends before validating
                int length = s3.length() - 1;
                int i = 0;
                boolean startFound = false;
                while (i <= length) {
                    if (Intrinsics.compare(s3.charAt(startFound ? length : i), 32) <= 0) {
                        whitespace = 1;
                    }
                    else {
                        whitespace = 0;
                    }
                    if (startFound) {
                        if (whitespace == 0) {
                            break;
                        }
                        --length;
                    }
                    else if (whitespace == 0) {
                        startFound = true;
                    }
                    else {
                        ++i;
                    }
                }
                // Blank text ends with i past length: "   " gives subSequence(3, 3), and empty
                // text gives subSequence(0, 0), so isValidEmail receives "" in both cases.
                return InputValidator.isValidEmail(s3.subSequence(i, length + 1).toString());
            }

            case 3: {
                final String s4 = (String)obj;
                Intrinsics.checkNotNullParameter(s4, "text");
                final InputValidator none4 = InputValidator.NONE;
                // Any nonzero result from validateUsername counts as invalid.
                if (InputValidator.validateUsername(s4) == 0) {
                    result = true;
                }
                return result;
            }

            default: {
                throw null;
            }
        }
    }

    static {
        FIRST_CHECK = new TextValidator(0);
        SECOND_CHECK = new TextValidator(1);
        THIRD_CHECK = new TextValidator(2);
        FOURTH_CHECK = new TextValidator(3);
    }

    public TextValidator(final int mode) {
        super(1);
        this.mode = mode;
    }
}
