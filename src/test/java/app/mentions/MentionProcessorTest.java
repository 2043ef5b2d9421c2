package app.mentions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The mentions a message is sent with are its "@_id" codes, in order. */
public class MentionProcessorTest {
    @Test
    public void theMentionsOfATextAreItsCodesInOrderAndNoneWithoutCodes() {
        MentionProcessor processor = new MentionProcessor();

        assertEquals("@_5 @_7 @_5", processor.normalizeText("hi @_5 and @_7, again @_5!"));
        assertEquals("", processor.normalizeText("mail me at a@b or @ann"));
        assertEquals("", processor.normalizeText(""));
    }
}
