/*
 * Checks that IntMath.createRange yields each integer from start to end inclusive, one value when
 * both are equal and none when start exceeds end, by draining the range into a list and comparing
 * its text.
 */
package app.math;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IntMathTest {

    private static List<Integer> list(Iterable<Integer> range) {
        List<Integer> values = new ArrayList<>();
        for (int v : range) {
            values.add(v);
        }
        return values;
    }

    @Test
    public void createRangeCountsUpToTheEndInclusive() {
        assertEquals("[2, 3, 4]", list(IntMath.createRange(2, 4)).toString());
        assertEquals("[5]", list(IntMath.createRange(5, 5)).toString());
        assertEquals("[]", list(IntMath.createRange(4, 2)).toString());
    }
}
