/*
 * Holds three integer constants; two are set in the static block, so they are not compile-time
 * constants.
 */
package app.config;

public final class FontIds {
	public static final int dtp_radial_numbers_typeface;
	public static final int dtp_sans_serif;
	public static final int status_bar_notification_info_overflow = 2131887179;

	static {
		dtp_radial_numbers_typeface = 2131886416;
		dtp_sans_serif = 2131886417;
	}
}
