/*
 * Defines a random generator whose bounded nextInt and nextLong are built from the raw draws and
 * nextBits that subclasses supply. DEFAULT is a serializable front that forwards every call to the
 * shared implementation instance, so callers can hold one fixed object whatever strategy was
 * created.
 */
package app.random;

import java.io.Serializable;

public abstract class RandomSource {

    /**
     * Built before implementation is assigned; Default reads implementation only when a method is
     * called.
     */
    public static final Default DEFAULT = new Default(0);
    public static final RandomSource implementation = new app.compat4.ThrowableCompat().createStrategy();

    public abstract boolean nextBoolean();
    public abstract float nextFloat();
    public abstract double nextDouble();
    public abstract int nextInt();
    public int nextInt(int both, int bound) {
        if (!(both < bound)) {
            throw new IllegalArgumentException("Random range is empty: [" + both + ", " + bound + ").");
        }
        int n = bound - both;
        // A non-positive n means bound - both overflowed, so values are drawn until one lands in
        // range. An n of exactly Integer.MIN_VALUE (a span of 2^31) is left to the power-of-two
        // path.
        if (n <= 0 && n != Integer.MIN_VALUE) {
            int i;
            do {
                i = nextInt();
            } while (!(both <= i && i < bound));
            return i;
        }

        int r;
        if ((-n & n) == n) {  // power of two
            // For n = 8, numberOfLeadingZeros is 28, so three random bits give 0 to 7.
            r = nextBits(31 - Integer.numberOfLeadingZeros(n));
        } else {
            int m;
            do {
                int i = nextInt() >>> 1;
                r = i % n;
                // m goes negative when i lies in the last, incomplete block of n values; redrawing
                // then removes the bias a plain modulo would add.
                m = i - r + n - 1;
            } while (m < 0);
        }
        return both + r;
    }

    public abstract long nextLong();
    public long nextLong(long origin, long bound) {
        if (!(origin < bound)) {
            throw new IllegalArgumentException("Random range is empty: [" + origin + ", " + bound + ").");
        }
        long n = bound - origin;
        if (n > 0) {
            long r;
            if ((-n & n) == n) {  // power of two
                // For n = 2^k, k below 32 draws k bits, k = 32 draws a full unsigned int, and k
                // above 32 joins k − 32 high bits with 32 low bits.
                int nLo = (int) n;
                int nHi = (int) (n >>> 32);
                if (nLo != 0) {
                    int bits = nextBits(31 - Integer.numberOfLeadingZeros(nLo));
                    r = bits & 0xFFFFFFFFL;
                } else {
                    if (nHi == 1) {
                        int bits = nextInt();
                        r = bits & 0xFFFFFFFFL;
                    } else {
                        int bits = nextBits(31 - Integer.numberOfLeadingZeros(nHi));
                        long rHi = (long)bits << 32;
                        long rLo = nextInt() & 0xFFFFFFFFL;
                        r = rHi + rLo;
                    }
                }
            } else {
                long m;
                do {
                    long i = nextLong() >>> 1;
                    r = i % n;
                    m = i - r + n - 1;
                } while (m < 0);
            }
            return origin + r;
        } else {
            // The span overflowed long, so whole longs are drawn until one falls in [origin,
            // bound).
            long r;
            do {
                r = nextLong();
            } while (!(origin <= r && r < bound));
            return r;
        }
    }
    public abstract int nextBits(int bitCount);

    public static final class Default extends RandomSource implements Serializable {

        public Default(int unused) {
        }

        @Override
        public final boolean nextBoolean() {
            return implementation.nextBoolean();
        }

        @Override
        public final float nextFloat() {
            return implementation.nextFloat();
        }

        @Override
        public final double nextDouble() {
            return implementation.nextDouble();
        }

        @Override
        public final int nextInt() {
            return implementation.nextInt();
        }

        @Override
        public final int nextInt(int both, int bound) {
            return implementation.nextInt(both, bound);
        }

        @Override
        public final long nextLong() {
            return implementation.nextLong();
        }

        @Override
        public final long nextLong(long origin, long bound) {
            return implementation.nextLong(origin, bound);
        }

        @Override
        public final int nextBits(int bitCount) {
            return implementation.nextBits(bitCount);
        }
    }
}
