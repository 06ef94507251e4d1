package android.support.v4.c;

/**
 * Maps int keys to Objects. Keys are kept sorted and looked up by binary search;
 * removed entries are only marked and compacted later.
 */
public class k<E> implements Cloneable {

    /** Marker for a removed entry. */
    private static final Object a = new Object();

    /** Whether removed entries are waiting to be compacted. */
    private boolean b = false;

    /**
     * Keys, parallel to d; only the first e slots count.
     */
    private int[] c_3;

    private Object[] d;

    /** Number of used slots, including removed ones not yet compacted. */
    private int e;

    /**
     * Creates a new map containing no mappings.
     */
    public k() {
        this(10);
    }

    /**
     * Creates a new map containing no mappings that will not require any
     * additional memory allocation to store the specified number of mappings.
     *
     * @param initialCapacity  The initial capacity.
     */
    public k(int initialCapacity) {
        if (initialCapacity == 0) {
            c_3 = c.a;
            d = c.c;
        } else {
            initialCapacity = c.a(initialCapacity);
            c_3 = new int[initialCapacity];
            d = new Object[initialCapacity];
        }
        e = 0;
    }

    /**
     * Compaction slides each live entry left over the removed ones, keeping their order, and nulls
     * the vacated value slots so no references linger. Example: values [x, a, y] with e = 3 become
     * [x, y, null] with e = 2.
     */
    private void d() {
        int n = e;
        int o = 0;
        int[] keys = this.c_3;
        Object[] values = this.d;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != a) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }

                o++;
            }
        }

        b = false;
        e = o;
    }

    /**
     * Both arrays are copied, so later inserts or removals on the clone leave this map alone; the
     * stored values themselves are shared.
     */
    public k<E> a() {
        k<E> clone = null;
        try {
            clone = (k<E>) super.clone();
            clone.c_3 = c_3.clone();
            clone.d = d.clone();

        } catch (CloneNotSupportedException cnse) {
            /* ignore */
        }
        return clone;
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    public E a(int key) {
        return a(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    public E a(int key, E valueIfKeyNotFound) {
        int i = c.a(c_3, e, key);

        // A slot holding the marker counts as absent, so a removed key yields the default.
        if (i < 0 || d[i] == a) {
            return valueIfKeyNotFound;
        } else {
            return (E) d[i];
        }
    }

    /**
     * Returns the number of key-value mappings that this map
     * currently stores.
     */
    public int b() {
        // Compacts first so the count excludes removed entries.
        if (b) {
            d();
        }

        return e;
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void b(int key) {
        int i = c.a(c_3, e, key);

        if (i >= 0) {
            // Only marks the slot; e stays the same until the next compaction.
            if (d[i] != a) {
                d[i] = a;
                b = true;
            }
        }
    }


    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void b(int key, E value) {
        int i = c.a(c_3, e, key);

        if (i >= 0) {
            d[i] = value;
        } else {
            // Here i is negative, and its complement is used as the position for the new key.
            i = ~i;

            // A removed entry sitting at that position is reused in place, with no shifting or
            // growth.
            if (i < e && d[i] == a) {
                c_3[i] = key;
                d[i] = value;
                return;
            }

            // Removed slots are reclaimed only when the arrays are full, so compaction can free
            // room before any growth.
            if (b && e >= c_3.length) {
                d();

                // Search again because indices may have changed.
                i = ~c.a(c_3, e, key);
            }

            // Growing copies the whole old arrays; the tail shift below then runs inside the new
            // ones.
            if (e >= c_3.length) {
                int n = c.a(e + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(c_3, 0, nkeys, 0, c_3.length);
                System.arraycopy(d, 0, nvalues, 0, d.length);

                c_3 = nkeys;
                d = nvalues;
            }

            // Shifts slots i to e - 1 right by one to open slot i. Example: e = 5, i = 2 moves
            // slots 2 to 4 into 3 to 5.
            if (e - i != 0) {
                System.arraycopy(c_3, i, c_3, i + 1, e - i);
                System.arraycopy(d, i, d, i + 1, e - i);
            }

            c_3[i] = key;
            d[i] = value;
            e++;
        }
    }


    /**
     * Removes all key-value mappings from this map.
     */
    public void c() {
        // Only values are nulled so they can be collected; keys are left behind, hidden by e = 0.
        int n = e;
        Object[] values = this.d;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        e = 0;
        b = false;
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void c(int key) {
        b(key);
    }

    @Override
    public Object clone() {
        return a();
    }

    /**
     * Removes the mapping at the given index.
     */
    public void d(int index) {
        // The index addresses a raw slot: nothing is compacted first, so positions still count
        // removed entries.
        if (d[index] != a) {
            d[index] = a;
            b = true;
        }
    }

    /**
     * Given an index in the range <code>0...size-1</code>, returns
     * the key from the <code>index</code>th key-value mapping that this
     * map stores.
     */
    public int e(int index) {
        // Compacts first so index counts live entries only, matching the size from b().
        if (b) {
            d();
        }

        return c_3[index];
    }

    /**
     * Given an index in the range <code>0...size-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * map stores.
     */
    public E f(int index) {
        if (b) {
            d();
        }

        return (E) d[index];
    }

    /**
     * Returns the index at which the specified key is stored, or a
     * negative number if the specified key is not mapped.
     */
    public int g(int key) {
        // Compacts first so the returned index is valid for e(int) and f(int).
        if (b) {
            d();
        }

        return c.a(c_3, e, key);
    }

    @Override
    public String toString() {
        String output;
        int size = b();
        if (size <= 0) {
            output = "{}";
        } else {
            // Presizes at 28 characters per entry to limit regrowth.
            StringBuilder buffer = new StringBuilder(size * 28);
            buffer.append('{');
            for (int i=0; i<size; i++) {
                if (i > 0) {
                    buffer.append(", ");
                }
                int key = e(i);
                buffer.append(key);
                buffer.append('=');
                E value = f(i);
                // A map holding itself prints a placeholder instead of recursing without end.
                if (value != this) {
                    buffer.append(value);
                } else {
                    buffer.append("(this Map)");
                }
            }
            buffer.append('}');
            output = buffer.toString();
        }
        return output;
    }

}
