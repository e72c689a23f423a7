package lib.app.impl.events;

/**
 * Event module of the application's module set.
 */
public final class Events
{
}
