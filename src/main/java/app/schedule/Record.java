/*
 * Base for schedule items that carry a title, an id, an index range and a text test;
 * getNonNullTitle turns a null title into the empty string.
 */
package app.schedule;

public abstract class Record {
    public String title;

    public String getTitle() {
        return title;
    }

    public abstract long getId();

    public final String getNonNullTitle() {
        String title = getTitle();
        return title == null ? "" : title;
    }

    public abstract int getMinIndex();

    public abstract int getMaxIndex();

    public abstract boolean matches(boolean z, String str);

    public static boolean matchesTitle(Event event, String str) {
        return event.matches(false, str);
    }
}
