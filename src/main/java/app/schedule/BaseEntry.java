/*
 * Abstract base for schedule entries that extends Event with a sound name and several numeric
 * settings, seeded from SettingsKeys when constructed. Subclasses supply the time, colour and
 * recurrence answers. In the constructor, type is read from the settings before loadDefaults runs,
 * because loadDefaults picks the sound name from type.
 */
package app.schedule;

import app.settings.SettingsKeys;
import app.core.AppContext;

abstract public class BaseEntry extends Event {

    public String name;
    public int type;
    public int flag;
    public int priority;
    public int order;
    public int limit;
    public int extra;

    @Override
    public boolean matches(boolean fullSearch, String query) {
        String text = title;
        // Matches by prefix only, a region match at offset 0. A null or empty title never matches,
        // and fullSearch is not read here.
        return text != null && text.length() != 0 && AppContext.regionMatches(0, text, query, true);
    }

    public BaseEntry() {
        id = -1L;
        flag = 1;
        type = SettingsKeys.remStrength.get();
        priority = SettingsKeys.remVibrate.get() ? 1 : 0;
        // Runs after type is assigned; called earlier, it would pick the sound for the field's
        // default type 0.
        loadDefaults();
        order = SettingsKeys.alarmCaptcha.get();
        limit = SettingsKeys.captchaComplex.get();
        extra = 0;
    }

    public abstract int getColor();
    public abstract boolean isRepeating();
    public abstract boolean isRecurring();
    public abstract boolean isSilent();

    /**
     * Type 0 takes the notification sound and types 1 and 2 the resolved alarm sound. Any other
     * type leaves name as it was.
     */
    public final void loadDefaults() {
        int atype = type;
        if (atype != 0) {
            if (atype == 1 || atype == 2) {
                name = SettingsKeys.alarmSound.resolve();
            }
        } else {
            name = SettingsKeys.notifSound.get();
        }
    }
    public String getDisplayLabel() { return title; }
    @Override
    public final String getLabel() { return null; }
    public abstract long getMillis();
    /**
     * Buckets extra into a small scale. Below 60000 it is extra/10000, so 30000 gives 3. Below
     * 600000 it is 3 plus whole 60000 units, so 300000 gives 8. Anything larger gives 9.
     */
    public final int getSpanMinutes() { return
            extra < 60_000 ? extra / 1000 / 10 :
            extra < 600_000 ? 3 + extra / 60_000 :
            9;
    }
    public abstract String getTitle2();

    public abstract int getHour();
    public abstract int getMinute();
    public abstract void setTime(int hour, int minute);
    public final boolean isFlagSet() { return flag == 1; }

    public int getType() {
        return type;
    }

    /** A one-time entry set to delete after ringing (isSilent); it is deleted once it has rung. */
    public boolean isOneTime() {
        return isSilent();
    }

    /** A reminder in repeat mode waits on the paid version (BasePresenter.checkPending). */
    public boolean isPending() {
        return this instanceof Recurrence && ((Recurrence) this).isRepeatMode();
    }
}
