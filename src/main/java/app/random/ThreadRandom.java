package app.random;

import java.util.Random;

/**
 * One java.util.Random per thread, created on first use.
 */
public final class ThreadRandom extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}
