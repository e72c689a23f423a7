package lib.kit.services.control;

import lib.kit.services.view.ActivityProvider;

/**
 * Keeps the activity that hosts the main screen while it lives, and whether its views are
 * ready. The main activity attaches itself when created and detaches when destroyed.
 */
public final class ActivityController
{
    public ActivityProvider provider;
    public boolean viewReady;

    public void attach( final ActivityProvider activity )
    {
        provider = activity;
        viewReady = false;
    }

    /** Only the attached activity detaches; a newer one that attached meanwhile stays. */
    public void detach( final ActivityProvider activity )
    {
        if( provider == activity ) {
            provider = null;
        }
    }

    public void release()
    {
        if( provider == null ) {
            viewReady = false;
        }
    }

    public void onViewReady()
    {
        viewReady = true;
    }

    /** The attached activity, or null while none is attached. */
    public <T> T getActivity()
    {
        final ActivityProvider activity = provider;
        return activity != null ? activity.<T>self() : null;
    }
}
