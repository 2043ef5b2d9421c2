package app.input.spacecheck;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The no-space rule of the sign-up and password fields: outer spaces are forgiven only
 * where the field trims them; a password (type 3) takes none.
 */
public class SpaceValidatorTest {
    private final SpaceValidator validator = SpaceValidator.INSTANCE;

    @Test
    public void outerSpacesPassOnlyWhereTheFieldTrimsThem() {
        assertTrue(validator.isValid(1, " annie ", true));
        assertFalse(validator.isValid(1, " annie ", false));
        assertFalse(validator.isValid(3, " annie ", true));
        assertFalse(validator.isValid(1, "an nie", true));
        assertFalse(validator.isValid(1, "   ", true));
        assertTrue(validator.isValid(1, "", true));
    }
}
