/*
 * Holds integer constants named for dialog, header, notification and picker layouts; their values
 * rise with the alphabetical order of the names.
 */
package app.config;

public final class LayoutIds {
	public static final int custom_dialog = 2131493006;
	public static final int header;
	public static final int header_end_container = 2131493090;
	public static final int header_end_date = 2131493091;
	public static final int header_end_time = 2131493092;
	public static final int header_start_container = 2131493093;
	public static final int header_start_date = 2131493094;
	public static final int header_start_time = 2131493095;
	public static final int notification_action = 2131493207;
	public static final int notification_action_tombstone = 2131493208;
	public static final int notification_template_custom_big = 2131493209;
	public static final int notification_template_icon_group = 2131493210;
	public static final int notification_template_part_chronometer = 2131493211;
	public static final int notification_template_part_time = 2131493212;
	public static final int picker;

	static {
		header = 2131493089;
		picker = 2131493213;
	}
}
