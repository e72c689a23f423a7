/*
 * Implements RandomSource by passing every draw to the java.util.Random that subclasses return
 * from getRandom.
 */
package app.random;

import java.util.Random;

public abstract class RandomBase extends RandomSource {

    @Override
    public final boolean nextBoolean() {
        return this.getRandom().nextBoolean();
    }

    @Override
    public final float nextFloat() {
        return this.getRandom().nextFloat();
    }

    @Override
    public final double nextDouble() {
        return this.getRandom().nextDouble();
    }

    @Override
    public final int nextInt() {
        return this.getRandom().nextInt();
    }

    @Override
    public final long nextLong() {
        return this.getRandom().nextLong();
    }

    @Override
    public final int nextBits(int bitCount) {
        // The mask is all ones for bitCount 1 to 32 and zero otherwise. So nextBits(3) keeps the
        // top three bits (0 to 7), and nextBits(0) returns 0 even though a shift by 32 acts as no
        // shift.
        return -bitCount >> 31 & this.getRandom().nextInt() >>> 32 - bitCount;
    }

    public abstract Random getRandom();
}
