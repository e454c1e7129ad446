/*
 * Pins two helpers from one Kotlin file: a range check that throws ArrayIndexOutOfBoundsException
 * for any offset or count falling outside a size, and a status classifier that returns 0 or 1.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class CompatUtilsTest {

    @Test
    public void checkOffsetAndCountAcceptsOnlyRangesInsideTheSize() {
        CompatUtilsKt.checkOffsetAndCount(10, 2, 8);
        // An empty range at the very end is allowed, with the offset equal to the size and a count
        // of 0.
        CompatUtilsKt.checkOffsetAndCount(10, 10, 0);
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> CompatUtilsKt.checkOffsetAndCount(10, -1, 1));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> CompatUtilsKt.checkOffsetAndCount(10, 0, -1));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> CompatUtilsKt.checkOffsetAndCount(10, 11, 0));
        // Here 2 + 9 = 11 passes the size of 10 by one.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> CompatUtilsKt.checkOffsetAndCount(10, 2, 9));
    }

    @Test
    public void classifyHttpStatusGroupsTheStatusClasses() {
        assertEquals(0, CompatUtilsKt.classifyHttpStatus(200));
        // 200 and 404 both give 0, so 4xx is grouped with 2xx. 1xx, 3xx, 5xx and 0 all give 1.
        assertEquals(0, CompatUtilsKt.classifyHttpStatus(404));
        assertEquals(1, CompatUtilsKt.classifyHttpStatus(301));
        assertEquals(1, CompatUtilsKt.classifyHttpStatus(503));
        assertEquals(1, CompatUtilsKt.classifyHttpStatus(100));
        assertEquals(1, CompatUtilsKt.classifyHttpStatus(0));
    }
}
