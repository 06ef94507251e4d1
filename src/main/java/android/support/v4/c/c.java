package android.support.v4.c;

/**
 * Shared helpers of the sparse maps: empty arrays, array sizing and the key search.
 */
class c {
    static final int[] a = new int[0];
    static final Object[] c = new Object[0];

    /**
     * Returns an array size of at least n, rounded up so that the bytes of an int array fill a
     * power of two less the array header.
     */
    static int a(int n) {
        int need = n * 4;
        for (int i = 4; i < 32; i++) {
            if (need <= (1 << i) - 12) {
                return ((1 << i) - 12) / 4;
            }
        }
        return n;
    }

    /**
     * Binary search over the first n keys of array; returns the index of value, or the complement
     * of the point where it would be inserted.
     */
    static int a(int[] array, int n, int value) {
        int lo = 0;
        int hi = n - 1;

        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];

            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }
}
