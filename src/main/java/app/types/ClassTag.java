package app.types;

/** Holds a type together with a start, an end and flags. */
public final class ClassTag {
    public final Class<?> type;
    public final int start;
    public final int end;
    public final int flags;

    /**
     * Arguments come in start, end, flags, type order, unlike the field declaration order.
     */
    public ClassTag(int start, int end, int flags, Class type) {
        this.type = type;
        this.start = start;
        this.end = end;
        this.flags = flags;
    }
}
