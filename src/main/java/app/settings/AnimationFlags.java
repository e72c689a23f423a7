package app.settings;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared switch for the drawer: while set, the drawer opens and closes without animation.
 */
public final class AnimationFlags {

    public static final AtomicBoolean skipAnimation = new AtomicBoolean(false);

    private AnimationFlags() {
    }
}
