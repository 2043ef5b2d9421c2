package app.session.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The deadline picker opens at the next full half hour at least thirty minutes away. */
public class DeadlineCalculatorTest {
    @Test
    public void theProposedDeadlineIsOnAHalfHourAtLeastThirtyMinutesAhead() {
        long halfHour = 30 * 60 * 1000L;
        long before = System.currentTimeMillis();
        long deadline = DeadlineCalculator.INSTANCE.nextDeadline().getTime();
        assertEquals(0, deadline % halfHour);
        assertTrue(deadline >= before + halfHour);
        assertTrue(deadline < before + 2 * halfHour + 1000);
    }
}
