package lib.app.impl.resources;

import android.content.Context;

/**
 * Resource module: resources come from the language-wrapped application context it is given.
 */
public final class ResourceProvider
{
    public final Context context;

    public ResourceProvider( final Context context )
    {
        this.context = context;
    }
}
