package lib.app.impl.tasks;

/**
 * Task module of the application's module set.
 */
public final class Tasks
{
}
