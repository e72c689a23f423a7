package lib.kit.services.view;

/**
 * Gives the activity that currently hosts the main screen.
 */
public interface ActivityProvider
{
    <T> T self();
}
