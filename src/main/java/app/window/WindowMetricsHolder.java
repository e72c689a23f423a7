/*
 * Interface whose only member is a constant that refers to the single shared Helper instance.
 */
package app.window;

public interface WindowMetricsHolder {
  Helper helper = Helper.instance;

  final class Helper {
    public static final Helper instance = new Helper();
  }
}
