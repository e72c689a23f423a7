/*
 * Abstract storage method int plus path and pack-name strings, read through three getters.
 */
package app.assetpack;

public abstract class AssetPackLocation {
    public abstract String getPackName();

    public abstract int getStorageMethod();

    public abstract String getPath();

    static {
        new AssetPackLocationImpl(1, (String) null, (String) null);
    }
}
