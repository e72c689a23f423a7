/*
 * Holds a back-reference from the shake listener to its ShakeCaptcha.
 */
package app.ui;

public final class ShakeSensorCallback {

  public final ShakeCaptcha captcha;

  public ShakeSensorCallback(final ShakeCaptcha captcha) {
    this.captcha = captcha;
  }

}
