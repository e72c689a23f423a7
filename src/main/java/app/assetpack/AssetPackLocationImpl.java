/*
 * Value holder for a storage method int and two nullable strings, with equals, hashCode and
 * toString over all three. equals accepts any AssetPackLocation and compares through its getters.
 * getPackName returns the assetsPath field.
 */
package app.assetpack;

public final class AssetPackLocationImpl extends AssetPackLocation {
    public final String assetsPath;
    public final String path;
    public final int storageMethod;

    public AssetPackLocationImpl(int i, String str, String str2) {
        this.storageMethod = i;
        this.path = str;
        this.assetsPath = str2;
    }

    @Override
    public final String getPackName() {
        return this.assetsPath;
    }

    @Override
    public final int getStorageMethod() {
        return this.storageMethod;
    }

    @Override
    public final String getPath() {
        return this.path;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if ((obj instanceof AssetPackLocation) && this.storageMethod == ((AssetPackLocation) obj).getStorageMethod()) {
            String str = this.path;
            String path = ((AssetPackLocation) obj).getPath();
            // Null-safe comparison: two null paths match, while a null and a non-null path do not.
            // The same rule applies to assetsPath below.
            if (str != null ? str.equals(path) : path == null) {
                String str2 = this.assetsPath;
                String packName = ((AssetPackLocation) obj).getPackName();
                if (str2 != null ? str2.equals(packName) : packName == null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each field is XORed in and then multiplied by 1000003, and a null string counts as 0.
        // For storageMethod 1, 1 ^ 1000003 gives 1000002, which is then multiplied by 1000003. The
        // arithmetic wraps on int overflow.
        int i = (this.storageMethod ^ 1000003) * 1000003;
        String str = this.path;
        int hashCode = str == null ? 0 : str.hashCode();
        int i2 = (i ^ hashCode) * 1000003;
        String str2 = this.assetsPath;
        return i2 ^ (str2 != null ? str2.hashCode() : 0);
    }

    @Override
    public final String toString() {
        int i = this.storageMethod;
        String str = this.path;
        String str2 = this.assetsPath;
        // The 68 is the 57 fixed characters plus 11 for the longest int. String.valueOf turns a
        // null into "null", so its length of 4 is counted.
        StringBuilder sb = new StringBuilder(68 + String.valueOf(str).length() + String.valueOf(str2).length());
        sb.append("AssetPackLocation{packStorageMethod=");
        sb.append(i);
        sb.append(", path=");
        sb.append(str);
        sb.append(", assetsPath=");
        sb.append(str2);
        sb.append("}");
        return sb.toString();
    }
}
