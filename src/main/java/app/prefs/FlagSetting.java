package app.prefs;

/**
 * The switch that lets activity logs run past their planned time (stored before version 52 under
 * "logOvertime"). Its current value is also kept in value, refreshed by the settings manager when
 * the preference changes.
 */
public class FlagSetting extends PrefItem.BoolPref {

    public boolean value;

    public FlagSetting() {
        super(false, "logOvertimeAct");
        value = false;
    }
}
