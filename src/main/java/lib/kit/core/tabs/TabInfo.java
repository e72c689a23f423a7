package lib.kit.core.tabs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One page of a tabbed screen: its title and the fragment class (with arguments) that shows it.
 */
public final class TabInfo
{
    public final CharSequence title;
    public final Class<? extends Fragment> fragmentClass;
    public final Bundle args;

    public TabInfo( final CharSequence title, final Class<? extends Fragment> fragmentClass,
                    final Bundle args )
    {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }
}
