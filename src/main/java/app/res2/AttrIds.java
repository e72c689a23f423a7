/*
 * Holds only public static final int constants for attribute resources, with no methods or other
 * state.
 */
package app.res2;

/** Attribute resource identifiers. */
public final class AttrIds {
    /**
     * Each value is a compile-time constant, so javac copies it into every class that reads it;
     * changing a value here takes effect there only once those classes are recompiled too.
     */
    public static final int coordinatorLayoutStyle = 2130968880;

    public static final int statusBarBackground = 2130969621;

    public static final int alpha = 2130968620;

    /**
     * The values are not in numeric order, so look a field up by its name rather than by where it
     * sits among the others.
     */
    public static final int keylines = 2130969193;
    public static final int font = 2130969098;
    public static final int fontProviderAuthority = 2130969100;
    public static final int fontProviderCerts = 2130969101;
    public static final int fontProviderFetchStrategy = 2130969102;
    public static final int fontProviderFetchTimeout = 2130969103;
    public static final int fontProviderPackage = 2130969104;
    public static final int fontProviderQuery = 2130969105;
    public static final int fontStyle = 2130969107;
    public static final int fontVariationSettings = 2130969108;
    public static final int fontWeight = 2130969109;
    public static final int layout_anchor = 2130969208;
    public static final int layout_anchorGravity = 2130969209;
    public static final int layout_behavior = 2130969210;
    public static final int layout_dodgeInsetEdges = 2130969255;
    public static final int layout_insetEdge = 2130969264;
    public static final int layout_keyline = 2130969265;

    public static final int ttcIndex = 2130969799;
}
