/*
 * Entry with an empty name and empty notes plus a stamp. It reports min index -1 and max index 52,
 * and its search match is always false.
 */
package app.schedule;

public final class EmptyEntry extends OffsetBase {

    public String name = "";

    public long stamp;

    public String notes = "";

    @Override
    public final int getMaxIndex() {
        return 52;
    }

    @Override
    public final int getMinIndex() {
        return -1;
    }

    @Override
    public final boolean matches(boolean checkCategory, String query) {
        return false;
    }
}
