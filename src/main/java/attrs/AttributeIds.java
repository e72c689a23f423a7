/*
 * Keeps a fixed set of integer attribute ids as public static constants.
 */
package attrs;

public final class AttributeIds {
    public static final int alpha = 2130968620;
    /**
     * Assigned in the static block instead of inline, so unlike the other fields it is not a
     * compile-time constant and is not inlined into classes that read it. Its value is set when
     * this class initializes.
     */
    public static final int drawerLayoutStyle;
    public static final int elevation = 2130968998;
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
    public static final int ttcIndex = 2130969799;

    static {
        drawerLayoutStyle = 2130968957;
    }
}
