/*
 * Holds one boolean that any holder of the object can change.
 */
package app.assetpack;

public final class MutableFlag {
    public boolean flag;

    public MutableFlag(boolean z) {
        this.flag = z;
    }
}
