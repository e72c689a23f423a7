/*
 * Declares setters for two boolean flags, two options and per-index level enabling.
 */
package app.board;

public interface FlagSetter {
    void setFlags(boolean f1, boolean f2);

    void applyOptions(boolean o1, boolean o2);

    void setLevelEnabled(int idx, boolean enabled);
}
