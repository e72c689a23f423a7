package app.lang;

import java.io.Serializable;

/**
 * An immutable pair of two values; equal when both values are equal, so it serves as a map key.
 */
public final class FilterKey<A, B> implements Serializable {

    public final A first;
    public final B second;

    public FilterKey(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FilterKey)) return false;
        FilterKey<?, ?> pair = (FilterKey<?, ?>) other;
        return StringUtils.areEqual(first, pair.first) && StringUtils.areEqual(second, pair.second);
    }

    @Override
    public int hashCode() {
        return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
