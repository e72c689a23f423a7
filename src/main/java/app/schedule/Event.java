/*
 * Base for labeled schedule records; an id of -1 counts as no id.
 */
package app.schedule;

public abstract class Event extends Record {
    public long id;

    public abstract String getLabel();

    @Override
    public long getId() {
        return id;
    }

    public boolean hasId() {
        return id != -1;
    }
}
