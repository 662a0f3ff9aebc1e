/*
 * Checks the web helpers in plain JUnit. The timeout task hands its error to the callback, and an
 * indexed read-only cursor walks an array both ways while refusing moves past its ends and every
 * change.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.NoSuchElementException;

public class WebTest {
    @Test
    public void timeoutReportsErrorFourToTheCallback() {
        WebViewError[] reported = new WebViewError[1];
        // A lambda cannot assign a local variable, so the one-slot array carries the reported
        // error out.
        new WebViewTimeoutTask(error -> reported[0] = error).run();
        assertEquals(4, reported[0].getCode());
        assertEquals("Web view timed out.", reported[0].getMessage());
    }

    // The caller's part: a cursor over a fixed array.
    private static AbstractIndexedListIterator cursor(String[] elements, int position) {
        // The subclass supplies only getElement; all other behaviour checked here comes from the
        // base class.
        return new AbstractIndexedListIterator(elements.length, position) {
            @Override
            protected Object getElement(int index) {
                return elements[index];
            }
        };
    }

    @Test
    public void indexedCursorWalksBothWaysWithinItsEnds() {
        String[] elements = {"a", "b"};
        AbstractIndexedListIterator it = cursor(elements, 0);
        assertFalse(it.hasPrevious());
        assertEquals(-1, it.previousIndex());
        assertThrows(NoSuchElementException.class, it::previous);
        assertEquals("a", it.next());
        assertEquals("b", it.next());
        assertEquals(2, it.nextIndex());
        assertThrows(NoSuchElementException.class, it::next);
        // After two nexts, previous returns the last element and steps back, so previousIndex
        // becomes 0.
        assertEquals("b", it.previous());
        assertEquals(0, it.previousIndex());

        AbstractIndexedListIterator atEnd = cursor(elements, 2);
        assertTrue(atEnd.hasPrevious());
        assertEquals("b", atEnd.previous());
        // Start positions run 0..size, here 0..2, so -1 and 3 are refused while 2 is accepted
        // above.
        assertThrows(IndexOutOfBoundsException.class, () -> cursor(elements, -1));
        assertThrows(IndexOutOfBoundsException.class, () -> cursor(elements, 3));
        assertThrows(UnsupportedOperationException.class, () -> it.add("c"));
        assertThrows(UnsupportedOperationException.class, () -> it.set("c"));
        assertThrows(UnsupportedOperationException.class, it::remove);
    }
}
