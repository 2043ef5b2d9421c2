package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The sign-up form's checks, whose password rule the reset link and the password change
 * use too: the first failing check gives the code the form shows.
 */
public class InputValidatorTest {
    private static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void passwordsNeedEightToFiftyCharactersAndNoSpace() {
        assertEquals(1, InputValidator.validatePassword("pass word"));
        assertEquals(3, InputValidator.validatePassword("passwor"));
        assertEquals(0, InputValidator.validatePassword("password"));
        assertEquals(0, InputValidator.validatePassword(repeat('p', 50)));
        assertEquals(4, InputValidator.validatePassword(repeat('p', 51)));
    }

    @Test
    public void nicknamesAreFiveToFiftyLettersDigitsOrUnderscores() {
        assertEquals(1, InputValidator.validateUsername(" ann ie "));
        assertEquals(3, InputValidator.validateUsername("ann"));
        assertEquals(4, InputValidator.validateUsername(repeat('a', 51)));
        // Outer spaces are not the inner-space error, but the nickname itself may not hold them.
        assertEquals(2, InputValidator.validateUsername(" annie "));
        assertEquals(0, InputValidator.validateUsername("annie_1"));
    }

    @Test
    public void emailsMustBeAddressesWithoutSpaces() {
        assertFalse(InputValidator.isValidEmail("ann@example"));
        assertFalse(InputValidator.isValidEmail("ann @example.org"));
    }
}
