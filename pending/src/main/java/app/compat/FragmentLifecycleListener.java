/*
 * Contract for being told when a c0_2 is attached to, or detached from, its host.
 */
package app.compat;

import androidx.fragment.app.c0_2;

/**
 * Fragment lifecycle callback listener
 */
public interface FragmentLifecycleListener {
  void onFragmentAttached(c0_2 fragment);
  void onFragmentDetached(c0_2 fragment);
}
