/*
 * Exercises k through its single-letter methods, judging each case by returned values, counts and
 * the printed form; the capacity case relies on c.a.
 */
package android.support.v4.c;

import static org.junit.Assert.*;

import org.junit.Test;

public class KTest {

    @Test
    public void mapsIntKeysInOrder() {
        k<String> map = new k<>();
        // Keys go in as 3, 1, 2, and the assertions expect them back ordered 1, 2, 3 by position.
        map.b(3, "c");
        map.b(1, "a");
        map.b(2, "b");
        assertEquals("b", map.a(2));
        assertEquals(3, map.b());
        assertEquals(1, map.e(0));
        assertEquals("c", map.f(2));
        assertEquals(1, map.g(2));
        map.c(2);
        assertNull(map.a(2));
        assertEquals("{1=a, 3=c}", map.toString());
        // The copy is taken before clearing and must still print both entries afterwards.
        k<String> copy = map.a();
        map.c();
        assertEquals(0, map.b());
        assertEquals("{}", map.toString());
        assertEquals("{1=a, 3=c}", copy.toString());
    }

    @Test
    public void removedEntriesAreSkippedAndReused() {
        k<String> map = new k<>();
        for (int key = 0; key < 5; key++) {
            map.b(key * 10, "v" + key);
        }
        map.b(20);
        assertEquals("x", map.a(20, "x"));
        map.b(15, "new");
        map.d(0);
        assertEquals(4, map.b());
        // The expected keys are now 10, 15, 30, 40, so 30 sits at position 2 and the removed key 0
        // gives a negative answer.
        assertEquals(10, map.e(0));
        assertEquals("new", map.f(1));
        assertEquals(2, map.g(30));
        assertTrue(map.g(0) < 0);
        assertEquals("{10=v1, 15=new, 30=v3, 40=v4}", map.toString());
    }

    @Test
    public void growsFromEmptyAndCompactsWhenFull() {
        k<Integer> map = new k<>(0);
        for (int key = 99; key >= 0; key--) {
            map.b(key, key);
        }
        assertEquals(100, map.b());
        for (int i = 0; i < 100; i++) {
            assertEquals(i, map.e(i));
            assertEquals(Integer.valueOf(i), map.a(i));
        }
        k<Integer> full = new k<>(3);
        // In c.a(3), 12 bytes do not fit 16 - 12 = 4 but do fit 32 - 12 = 20, giving 20 / 4 = 5
        // slots, which keys 0, 2, 4, 6, 8 fill.
        int capacity = c.a(3);
        for (int key = 0; key < capacity; key++) {
            full.b(key * 2, key);
        }
        full.b(0);
        // With all five slots used and key 0 gone, key 1 must fit in while the count stays 5 and
        // the order becomes 1, 2, 4, 6, 8.
        full.b(1, -1);
        assertEquals(capacity, full.b());
        assertEquals(1, full.e(0));
        assertEquals(2, full.e(1));
        assertEquals(Integer.valueOf(2), full.a(4));
    }

    @Test
    public void printsItselfWithoutRecursion() {
        k<Object> map = new k<>();
        map.b(7, map);
        // The map holds itself as a value, and printing is expected to show "(this Map)" there
        // instead of recursing.
        assertEquals("{7=(this Map)}", map.toString());
    }
}
