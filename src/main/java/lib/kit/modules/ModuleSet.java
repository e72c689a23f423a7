package lib.kit.modules;

import lib.app.impl.events.Events;
import lib.app.impl.resources.ResourceProvider;
import lib.app.impl.tasks.Tasks;

/**
 * The shared modules the application installs at start: tasks, events and resources.
 */
public final class ModuleSet
{
    public final Tasks tasks;
    public final Events events;
    public final ResourceProvider resources;

    public ModuleSet( final Tasks tasks, final Events events, final ResourceProvider resources )
    {
        this.tasks = tasks;
        this.events = events;
        this.resources = resources;
    }
}
