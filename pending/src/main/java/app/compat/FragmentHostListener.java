/*
 * Contract for registering two listeners with a host: a b0_2 listener, and a consumer that
 * receives Configuration values.
 */
package app.compat;

import android.content.res.Configuration;

import androidx.fragment.app.b0_2;

import app.listener.ValueConsumer;

/**
 * Host callback listener
 */
public interface FragmentHostListener {
  void addFragmentListener(b0_2 listener);
  void addConfigListener(ValueConsumer<Configuration> listener);
}
