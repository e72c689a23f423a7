/*
 * Holds a list of events and the subset that is shown, both starting as the same empty list, with
 * a loaded flag that starts false.
 */
package app.presenter;

import app.schedule.Event;
import java.util.List;
import kotlin.collections.EmptyList;

public final class TagState {
    public List<? extends Event> visibleEvents;
    public List<? extends Event> events;
    public boolean loaded;

    public TagState() {
        List<? extends Event> empty = EmptyList.INSTANCE;
        this.events = empty;
        this.visibleEvents = empty;
    }
}
