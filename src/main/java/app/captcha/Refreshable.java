/*
 * A one-method callback, refresh, that takes no arguments and returns nothing.
 */
package app.captcha;

public interface Refreshable {
  void refresh();
}
