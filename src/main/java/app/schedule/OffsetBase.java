package app.schedule;

public abstract class OffsetBase extends Record {

    public int id;

    /**
     * Final, so every subclass is identified by its id, widened to long.
     */
    @Override
    public final long getId() {
        return this.id;
    }
}
