package app.compat4;

import app.compat3.SuppressionCompat;

/**
 * Override of the base {@link SuppressionCompat} that forwards to native
 * {@code addSuppressed} unless the SDK level is known to be below 19.
 */
public class ThrowableCompat extends SuppressionCompat {

  @Override
  final public void suppress(Throwable suppressor, Throwable suppressed) {
    // A null level means the reflective read failed or was not positive, so native addSuppressed
    // is tried. Only a known level below 19 falls back to the base class.
    if (SdkVersion.sdkInt == null || SdkVersion.sdkInt >= 19) {
      suppressor.addSuppressed(suppressed);
    } else {
      super.suppress(suppressor, suppressed);
    }
  }

  /**
   * Reads {@code Build.VERSION.SDK_INT} via reflection; null when it is
   * unavailable or not positive.
   */
  public static final class SdkVersion {
    public static final Integer sdkInt;
    static {
      Integer sdk;
      try {
        Object boxed = Class.forName("android.os.Build$VERSION")
          .getField("SDK_INT").get(null);
        if (boxed instanceof Integer) {
          sdk = (Integer) boxed;
        } else {
          sdk = null;
        }
      } catch (Throwable th) {
        sdk = null;
      }
      // Zero, negative and non-Integer values all become null, so callers treat them as unknown.
      sdkInt = (sdk != null && sdk > 0) ? sdk : null;
    }
  }
}
