package app.assetpack;

/**
 * A named marker object that stands for a state; markers compare by identity.
 */
public final class StateMarker {
    public final int kind;
    public final String name;

    public StateMarker(final int kind, final String name) {
        this.kind = kind;
        this.name = name;
    }

    @Override
    public String toString() {
        return '<' + name + '>';
    }
}
