/*
 * Feeds RandomBase the Random returned by its ThreadRandom field on every call.
 */
package app.random;

import java.util.Random;

public final class ThreadLocalRandom extends RandomBase {

    public final ThreadRandom threadRandom = new ThreadRandom();

    @Override
    public final Random getRandom() {
        return (Random) this.threadRandom.get();
    }
}
