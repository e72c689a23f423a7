package app.schedule;

public abstract class OffsetBase extends Record {

    public int offset;

    /**
     * Final, so every subclass is identified by its offset, widened to long.
     */
    @Override
    public final long getId() {
        return this.offset;
    }
}
