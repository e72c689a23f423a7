package lib.kit.core.prefs;

/**
 * Preferences the core activities read before the app's own settings exist.
 */
public enum CorePrefs
{
    /** Interface language code; "sys" follows the system. */
    LANGUAGE( "lang", "sys" );

    public final String key;
    public final Object defValue;

    CorePrefs( final String key, final Object defValue )
    {
        this.key = key;
        this.defValue = defValue;
    }
}
