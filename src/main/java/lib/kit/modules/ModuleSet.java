package lib.kit.modules;

import lib.app.impl.events.Events;
import lib.app.impl.resources.ResourceProvider;
import lib.app.impl.tasks.Tasks;

/**
 * The modules EventBus hands out: main-thread tasks, event listeners and preferences.
 */
public final class ModuleSet {

    public final Tasks tasks;
    public final Events events;
    public final ResourceProvider resources;

    public ModuleSet(Tasks tasks, Events events, ResourceProvider resources) {
        this.tasks = tasks;
        this.events = events;
        this.resources = resources;
    }
}
